/*
 * Device stand-in: the phone that Robolectric stands for (run it with stubs/phone). It starts the
 * app's launcher activity under Robolectric (PhoneSession) and reads commands, one a line:
 *   tap ID [POS]      click the view with that id name (a view without id: by its text); POS: item
 *                     POS of a RecyclerView, ListView, GridView or TabLayout with that id, else the
 *                     POS-th view with that id
 *   longtap ID [POS]  long click, the same way
 *   type ID TEXT      set the text of an EditText (\n in TEXT is a line break)
 *   touch ID FX FY    a finger down and up at FX, FY (fractions of the view's width and height),
 *                     through the window as a real touch; two in a row make a double tap
 *   drag ID FX1 FY1 FX2 FY2  down at the first point, moving in steps, up at the second
 *   scroll ID         fling the list or scroll view with that id (or the one holding it) to its end
 *   back              the back key (closes an open dialog, cancels a pending image pick)
 *   pick FILE...      answer the app's pending image pick with these files, as the gallery does
 *   wait MS           let MS milliseconds pass: posted and delayed work and network answers happen
 *                     (every other command lets two frames, 32 ms, of phone time pass)
 *   screen            current activity, visible texts with id names, dialogs, last toast, intents
 *   shot FILE         PNG of the current window
 *   quit              (or end of input)
 * Each command's answer ends with a line "ok" or "error: ...".
 * Options: [--serve | --server PORT] [--gallery DIR] [--ads FILE] [ACTIVITY CLASS]
 *   --serve        start the content stand-in (ContentServer) on a free port and send the app's hosts to it
 *   --server PORT  send the app's hosts to a content stand-in already listening on PORT (also env CONTENT_SERVER_PORT)
 *   --gallery DIR  the images the phone's gallery (MediaStore) holds; each folder is a bucket
 *   --ads FILE     the Firebase stand-in's data file (system property firebase.data)
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Phone {

    public static void main(String[] args) throws Exception {
        ContentServer server = null;
        String port = System.getenv("CONTENT_SERVER_PORT");
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--serve":
                    server = ContentServer.start(0);
                    port = String.valueOf(server.port());
                    System.err.println("content server on 127.0.0.1:" + port);
                    break;
                case "--server":
                    port = args[++i];
                    break;
                case "--gallery":
                    System.setProperty("phone.gallery", new File(args[++i]).getAbsolutePath());
                    break;
                case "--ads":
                    System.setProperty("firebase.data", new File(args[++i]).getAbsolutePath());
                    break;
                default:
                    System.setProperty("phone.activity", args[i]);
            }
        }
        if (port != null && !port.isEmpty()) {
            ContentServer.routeHostsTo(Integer.parseInt(port));
        }
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        readUrlContentAsStream();
        Result result = new JUnitCore().run(PhoneSession.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        if (server != null) {
            server.stop();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * On Android, URL.getContent() of an image answers its bytes as an InputStream; the JVM would
     * answer an AWT image producer. Makes this JVM answer as the phone does.
     */
    public static void readUrlContentAsStream() {
        try {
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // set once per JVM
        }
    }
}
