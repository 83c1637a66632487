/*
 * Hosts the home screen of tool tiles and runs a pick-then-crop flow for the panorama tile. Most
 * tiles hand a Callable to showInterstitialThenRun, which opens the next screen, and several tiles
 * first need isNetworkAvailable to return true. The panorama tile sets cropMode to 1, asks for
 * both storage permissions through EasyPermissions, then calls pickImage. onActivityResult sends
 * the picked image to UCropActivity with request code 69 and passes the crop output to
 * PanoramaResultActivity. isPicking is shared by the tile, onResume and onActivityResult, and it
 * stops the picker from being started twice.
 */
package com.teltezo.Activity;

import android.Manifest;
import android.app.Activity;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.ads.ui.ActivityCallableRunner;
import com.yalantis.ucrop.UCrop;
import app.util.media.path.PathUtils;

import com.teltezo.R;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.helper.PermissionHelper;

/**
 * The EasyPermissions callbacks onPermissionsGranted and onPermissionsDenied receive results
 * forwarded from onRequestPermissionsResult and from the panorama tile's own grant path.
 */
public class MainActivity extends ActivityCallableRunner implements EasyPermissions.PermissionCallbacks {

    /**
     * Holds the crop request built in onActivityResult; its cropIntent and optionsBundle are
     * filled here before it is started with request code 69.
     */
    public UCrop uCrop;


    /**
     * Copied from the "from" intent extra in onCreate; 0 when the extra is absent.
     */
    public int fromSource = 0;



    /**
     * Set true just before pickImage is called from the panorama tile; it is reset in onResume and
     * at the start of onActivityResult so the tile can pick again.
     */
    public Boolean isPicking = false;
    /**
     * Both storage permissions are requested together; onPermissionsGranted acts only when perms
     * holds exactly these two.
     */
    public String[] permissions = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /**
     * Re-checks each requested permission with hasPermissions rather than reading grantResults, so
     * the split reflects the current grant state.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each permission lands in exactly one of the two lists, so with two requested permissions
        // the lists hold two entries between them.
        ArrayList<String> grantedPermissions = new ArrayList<>();
        ArrayList<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {

            if (EasyPermissions.hasPermissions(this, permission)) {
                grantedPermissions.add(permission);
            } else {
                deniedPermissions.add(permission);
            }
        }

        // When a denied permission can no longer be requested by the system dialog, the user is
        // sent to app settings and EasyPermissions never receives this result.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, deniedPermissions)) {


            // TextUtils.isEmpty(null) returns true, so each of these four values is always the
            // string resource and never null.
            String rationale = TextUtils.isEmpty(null) ? getString(R.string.rationale_ask_again) : null;
            String title = TextUtils.isEmpty(null) ? getString(R.string.title_settings_dialog) :
                    null;
            String positiveButton = TextUtils.isEmpty(null) ? getString(android.R.string.ok) :
                    null;
            String negativeButton = TextUtils.isEmpty(null) ? getString(android.R.string.cancel) :
                    null;


            // Request code 0x3f9d differs from both permissionRequestCode (55) and
            // AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE used in onPermissionsDenied.
            new AppSettingsDialog.Builder(this).setRationale(rationale).setTitle(title)
                    .setPositiveButton(positiveButton).setNegativeButton(negativeButton).setRequestCode(0x3f9d)
                    .build().show();

        } else {
            // Dispatches to onPermissionsGranted and/or onPermissionsDenied below, with the same
            // request code, such as 55 for the panorama tile.
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    /**
     * Click handler that opens the account_url string resource through openUrl.
     */
    public void more(View v) {

        openUrl(getResources()
                .getString(R.string.account_url));
    }

    /**
     * super is not called, so Back never closes this screen directly. It goes through
     * showInterstitialThenRun to ExitActivity instead.
     */
    @Override
    public void onBackPressed() {
        // The Callable returns null; only its side effect of opening ExitActivity matters.
        showInterstitialThenRun(this, new Callable() {
            @Override
            public Object call() throws Exception {
                openActivity(MainActivity.this, ExitActivity.class);
                return null;
            }
        });

    }

    /**
     * Click handler that opens the privacy_policy string resource through openUrl.
     */
    public void privacy(View v) {

        openUrl(getResources()
                .getString(R.string.privacy_policy));
    }

    /**
     * Click handler that delegates straight to openRatingPage.
     */
    public void rate(View v) {

        openRatingPage();
    }

    /**
     * Click handler that passes the share_message string resource to shareText.
     */
    public void share(View v) {


        shareText(getResources()
                .getString(R.string.share_message));

    }
    /**
     * Builds the path from the external storage root, folder_name and folder_panorama, and creates
     * it only when nothing exists there yet.
     */
    public void createFolder() {
        File checkFolder = new File(Environment.getExternalStorageDirectory()
                .toString() + File.separator + getString(R.string.folder_name) + File.separator + getString(R.string.folder_panorama));
        boolean isExist = checkFolder.exists();
        Log.e("checkFolder", "checkFolder: "+ isExist );
        // mkdirs creates any missing parent folders as well; its boolean result is not checked.
        if (!isExist) {
            checkFolder.mkdirs();
            // After mkdirs has made the directory, createNewFile finds the path taken and returns
            // false; an IOException is only printed.
            try {
                checkFolder.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }
    /**
     * Field initializers such as isPicking and permissions run before this body, so these three
     * values are set before onCreate runs.
     */
    public MainActivity() {
        // Passed as the request code by the panorama tile, and checked by onPermissionsGranted and
        // onPermissionsDenied.
        permissionRequestCode = 55;

        pickRequestCode = 1;
        cropMode = 0;
    }
    /**
     * isPicking is cleared before super.onResume so that returning to this screen always
     * re-enables the panorama tile.
     */
    @Override
    public void onResume() {
        isPicking = false;
        super.onResume();
    }
    /**
     * Declared after the constructor but assigned there; Java runs no initializer for it, so its
     * value is 55 from construction on.
     */
    public int permissionRequestCode;
    /**
     * Order matters: the fullscreen flag and layout come before initScreen and the findViewById
     * calls below, which need the inflated views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the flag before setContentView hides the status bar for this window from the
        // start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        initScreen();
        // The version string is passed as is to checkAndShowDialog.
        checkAndShowDialog("1.15");

        // showPromptOnStart and showPrompt come from the superclass; any exception from showPrompt
        // is printed and onCreate carries on.
        if(showPromptOnStart)
        {
            try {
                showPrompt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        // A value of 1, 2 or 3 makes onCreate return early, before any tile listener is set.
        this.fromSource = getIntent().getIntExtra("from",0);
        // For 3, throw null raises a NullPointerException, which the catch turns into the same
        // early return as 2 and 1.
        try {
            if(this.fromSource == 3) {
                throw null;
            }
        } catch (Exception e) {
            return;
        }
        // Values 2 and 1 also return here; any other value, including the default 0, goes on to
        // wire the tiles.
        if(this.fromSource == 2) {
            return;
        }
        if(this.fromSource == 1) {
            return;
        }
        // Each view must exist in activity_main, or the setOnClickListener calls below throw.
        TextView tv_fbcover = findViewById(R.id.tv_fbcover);
        TextView tv_instagrid = findViewById(R.id.tv_instagrid);
        TextView tv_square = findViewById(R.id.tv_square);
        TextView tv_collage = findViewById(R.id.tv_collage);
        TextView tv_story = findViewById(R.id.tv_story);
        TextView tv_frame = findViewById(R.id.tv_frame);
        TextView tv_thumb_maker = findViewById(R.id.tv_thumb_maker);
        TextView tv_logo_maker = findViewById(R.id.tv_logo_maker);
        TextView tv_space = findViewById(R.id.tv_space);
        TextView tv_font_style = findViewById(R.id.tv_font_style);
        TextView tv_panorama = findViewById(R.id.tv_panorama);


        // The only tile that sets cropMode in this class; onActivityResult reads it to pick the
        // panorama crop settings.
        tv_panorama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the permission check so that the later onPermissionsGranted path
                // finds cropMode already at 1.
                cropMode = 1;
                 // Both permissions must already be held; on API 26 and up the folder is made
                 // first, then the picker opens unless one is in flight.
                 if (EasyPermissions.hasPermissions(MainActivity.this, permissions)) {
                     if (Build.VERSION.SDK_INT >= 26) {
                         createFolder();
                     }
                    if(!isPicking){
                        isPicking = true;
                        pickImage();
                    }
                }else {
                    // Requests the permissions through PermissionHelper with request code 55; the
                    // answer returns through onRequestPermissionsResult.
                    PermissionHelper<? extends Activity> helper = PermissionHelper.newInstance(MainActivity.this);

                    String positive = helper.getContext().getString(android.R.string.ok);
                    String negative = helper.getContext().getString(android.R.string.cancel);
                    int request = permissionRequestCode;
                    // Shadows the field with a copy, so the clones below never alter
                    // MainActivity.permissions.
                    String[] permissions = MainActivity.this.permissions.clone();
                    Object callbacks = helper.getHost();

                    if (!EasyPermissions.hasPermissions(helper.getContext(), permissions.clone())) { //就算未获取某一半权限，都会弹出全部的包括已获得的权限
                        String[] deniedPermissions = permissions.clone();
                        // One permission needing a rationale is enough to show the rationale
                        // dialog for the whole set.
                        boolean showRationale = false;
                        for (String deniedPermission : deniedPermissions) {
                            if (helper.shouldShowRequestPermissionRationale(deniedPermission)) {
                                showRationale = true;
                                break;
                            }
                        }

                        if (showRationale) {
                            helper.showRequestPermissionRationale("Permission denied!\nWe need these permissions to run this app.", positive, negative, -1, request, deniedPermissions); //就算我只拒绝了其中一个权限，也会弹出这对话框
                        } else {
                            // Without a rationale the system dialog is shown at once for both
                            // permissions.
                            helper.directRequestPermissions(request, deniedPermissions);
                        }
                        return;
                    } else {
                        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so
                        // EasyPermissions reports every permission granted; onPermissionsGranted
                        // then sees code 55 with two perms and calls pickImage.
                        EasyPermissions.onRequestPermissionsResult(request, permissions.clone(), new int[permissions.length], callbacks);
                    }
                }


            }
        });


        // These first three tiles open their screens through showInterstitialThenRun with no
        // further check.
        tv_fbcover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialThenRun(MainActivity.this, new Callable() {
                    @Override
                    public Object call() throws Exception {
                        openActivity(MainActivity.this, SmartCoverActivity.class);
                        return null;
                    }
                });


            }
        });

        tv_instagrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialThenRun(MainActivity.this, new Callable() {
                    @Override
                    public Object call() throws Exception {
                        openActivity(MainActivity.this, InstaGridActivity.class);
                        return null;
                    }
                });


            }
        });

        tv_square.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialThenRun(MainActivity.this, new Callable() {
                    @Override
                    public Object call() throws Exception {
                        openActivity(MainActivity.this, SquareImageActivity.class);
                        return null;
                    }
                });


            }
        });
        // When isUnlocked returns false, showPrompt runs and nothing is opened.
        tv_collage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( isUnlocked() )
                {
                    showInterstitialThenRun(MainActivity.this, new Callable() {
                        @Override
                        public Object call() throws Exception {
                            openActivity(MainActivity.this, UnlimitedCollageActivity.class);
                            return null;
                        }
                    });

                }
                else
                    showPrompt();


            }
        });
        // This and the next five tiles open their screens only when isNetworkAvailable is true;
        // otherwise they show a short "No Internet Connection" toast.
        tv_story.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( isNetworkAvailable(MainActivity.this))
                {
                    showInterstitialThenRun(MainActivity.this, new Callable() {
                        @Override
                        public Object call() throws Exception {
                            openActivity(MainActivity.this, StoryHighLightActivity.class);
                            return null;
                        }
                    });


                }
                else
                {
                    Toast.makeText(MainActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();

                }



            }
        });
        tv_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( isNetworkAvailable(MainActivity.this))
                {
                    showInterstitialThenRun(MainActivity.this, new Callable() {
                        @Override
                        public Object call() throws Exception {


                            openActivity(MainActivity.this, FramesActivity.class);
                            return null;
                        }
                    });

                }
                else
                {
                    Toast.makeText(MainActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Starts the target with startActivity directly rather than through openActivity, as the
        // logo, space and font tiles also do.
        tv_thumb_maker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( isNetworkAvailable(MainActivity.this))
                {     showInterstitialThenRun(MainActivity.this, new Callable() {
                    @Override
                    public Object call() throws Exception {

                        startActivity(new Intent(MainActivity.this, ThumbBackgroundActivity.class));

                        return null;
                    }
                });



                }
                else
                {
                    Toast.makeText(MainActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        tv_logo_maker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if( isNetworkAvailable(MainActivity.this))
                {        showInterstitialThenRun(MainActivity.this, new Callable() {
                    @Override
                    public Object call() throws Exception {
                        startActivity(new Intent(MainActivity.this, LogoBackgroundActivity.class));
                        return null;
                    }
                });


                }
                else
                {
                    Toast.makeText(MainActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });


        tv_space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( isNetworkAvailable(MainActivity.this))
                {        showInterstitialThenRun(MainActivity.this, new Callable() {
                    @Override
                    public Object call() throws Exception {
                        // The "KEY" extra carries the title_spaceadder string to
                        // SpaceAdderActivity.
                        Intent i = new Intent(MainActivity.this, SpaceAdderActivity.class);
                        i.putExtra("KEY", getResources().getString(R.string.title_spaceadder));
                        startActivity(i);
                        return null;
                    }
                });


                }
                else
                {
                    Toast.makeText(MainActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });




        tv_font_style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( isNetworkAvailable(MainActivity.this))
                {
                    showInterstitialThenRun(MainActivity.this, new Callable() {
                        @Override
                        public Object call() throws Exception {
                            startActivity(new Intent(MainActivity.this, CoolfontActivity.class));
                            return null;
                        }
                    });

                }
                else
                {
                    Toast.makeText(MainActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Set from the crop result as columnCount + 1 and sent to PanoramaResultActivity as
     * "row_count".
     */
    public int rowCount ;

    /**
     * The picked image's URI, kept so it can be passed on as "select_image_uri" after the crop.
     */
    public Uri imageUri ;
    /**
     * 1 from the constructor; pickImage starts the picker with it, and onActivityResult matches on
     * it.
     */
    public int pickRequestCode;

    /**
     * 0 from the constructor; 1 selects panorama, 2 selects grid and 3 re-opens the picker. With 0
     * a picked image is dropped without a crop.
     */
    public int cropMode;

    ArrayList<File> PathLists = new ArrayList<>();

    /**
     * super.onActivityResult is never called; the annotation silences the lint check that flags
     * this.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
         // Cleared for every result, including a cancelled pick, so the panorama tile works again.
         isPicking = false;

            Toast toast;
             // The crop error code is handled separately below, whatever the request code.
             if (resultCode == RESULT_OK) {
                // Only a pick result with RESULT_OK gets here; a cancelled pick falls through with
                // nothing shown.
                if (requestCode == this.pickRequestCode) {
                    this.imageUri = result.getData();
                    Log.e("Exit__or__not", "onActivityResult: "+new File( PathUtils.getPath(this,imageUri)).exists());
                    // The picked URI is resolved to a file path via PathUtils; if no file exists
                    // there, the user sees a toast and no crop starts.
                    if(   new File( PathUtils.getPath(this,imageUri)).exists()){

                    // When imageUri is null, the toast_cannot_retrieve_selected_image message is
                    // shown instead.
                    if (this.imageUri != null) {
                        // file_name is built from the current time but not used; both crop modes
                        // write to the same cache file instead.
                        long tsLong = System.currentTimeMillis();
                        String file_name = "_" + tsLong + ".png";
                        UCrop.Options option = new UCrop.Options();
                        option.bundle.putInt("com.panaromainsta.ucrop.ToolbarColor",
                                getResources()
                                        .getColor(R.color.white));
                        option.bundle.putInt("com.panaromainsta.ucrop.StatusBarColor",
                                getResources()
                                        .getColor(R.color.colorPrimaryDark));
                        option.bundle.putInt("com.panaromainsta.ucrop.UcropToolbarWidgetColor",
                                getResources()
                                        .getColor(R.color.txt_color));
                        option.bundle.putInt("com.panaromainsta.ucrop.UcropLogoColor",
                                ContextCompat.getColor(getApplicationContext(), R.color.inactive_color));
                        option.bundle.putInt("com.panaromainsta.ucrop.UcropToolbarCancelDrawable",
                                R.drawable.ic_back);
                        Uri destinationUri;
                        // Each mode starts UCropActivity with the same result code 69, so the crop
                        // result branch must use cropMode again to tell them apart.
                        if (this.cropMode == 1) {
                            // A fixed name in getCacheDir, so each panorama crop overwrites the
                            // previous output.
                            destinationUri = Uri.fromFile(new File(getCacheDir(), "SampleCropImage" + ".png"));
                            this.uCrop = new UCrop(this.imageUri, destinationUri);
                            option.bundle.putString("com.panaromainsta.ucrop.UcropToolbarTitleText", "Panorama");

                            // The crop grid shows 1 row and 3 columns.
                            option.bundle.putInt("com.panaromainsta.ucrop.CropGridRowCount", 1);
                            option.bundle.putInt("com.panaromainsta.ucrop.CropGridColumnCount", 3);

                            // Index 1 selects the second entry, "3" (3.0 by 1.0), out of the nine
                            // ratios from 2:1 to 10:1.
                            option.setAspectRatioOptions(1,
                                    new AspectRatio("2", 2.0f, 1.0f),
                                    new AspectRatio("3", 3.0f, 1.0f),
                                    new AspectRatio("4", 4.0f, 1.0f),
                                    new AspectRatio("5", 5.0f, 1.0f),
                                    new AspectRatio("6", 6.0f, 1.0f),
                                    new AspectRatio("7", 7.0f, 1.0f),
                                    new AspectRatio("8", 8.0f, 1.0f),
                                    new AspectRatio("9", 9.0f, 1.0f),
                                    new AspectRatio("10", 10.0f, 1.0f));

                            // The options bundle is copied into the crop's bundle, which then goes
                            // onto the intent as extras, and the intent is pointed at
                            // UCropActivity before launch.
                            this.uCrop.optionsBundle.putAll(option.bundle);
                            this.uCrop.cropIntent.setClass(this, UCropActivity.class);
                            this.uCrop.cropIntent.putExtras(this.uCrop.optionsBundle);
                            // Code 69 is what the crop result branch below matches on.
                            startActivityForResult(this.uCrop.cropIntent, 69);
                        }
                        // Grid mode: ratios from 3:1 to 3:5, the first selected, with PNG output
                        // at quality 100 and free-style crop off.
                        if (this.cropMode == 2) {
                            destinationUri = Uri.fromFile(new File(getCacheDir(), "SampleCropImage" + ".png"));
                            this.uCrop = new UCrop(this.imageUri, destinationUri);
                            option.bundle.putString("com.panaromainsta.ucrop.UcropToolbarTitleText", "Grid");
                            option.bundle.putInt("com.panaromainsta.ucrop.CropGridRowCount", 1);
                            option.bundle.putInt("com.panaromainsta.ucrop.CropGridColumnCount", 3);

                            // Index 0 selects "3:1", the first of the five ratios.
                            option.setAspectRatioOptions(0, new AspectRatio("3:1", 3.0f, 1.0f),
                                    new AspectRatio("3:2", 3.0f, 2.0f),
                                    new AspectRatio("3:3", 3.0f, 3.0f),
                                    new AspectRatio("3:4", 3.0f, 4.0f),
                                    new AspectRatio("3:5", 3.0f, 5.0f));
                            // PNG is written by name, and the quality of 100 is the highest a
                            // Bitmap compress quality allows.
                            option.bundle.putString("com.panaromainsta.ucrop.CompressionFormatName", Bitmap.CompressFormat.PNG.name());
                            option.bundle.putInt("com.panaromainsta.ucrop.CompressionQuality", 100);
                            option.bundle.putBoolean("com.panaromainsta.ucrop.HideBottomControls", false);
                            option.bundle.putBoolean("com.panaromainsta.ucrop.FreeStyleCrop", false);

                            this.uCrop.optionsBundle.putAll(option.bundle);
                            this.uCrop.cropIntent.setClass(this, UCropActivity.class);
                            this.uCrop.cropIntent.putExtras(this.uCrop.optionsBundle);
                            startActivityForResult(this.uCrop.cropIntent, 69);
                        }
                        // Mode 3 skips cropping and opens the picker again without setting
                        // isPicking.
                        if (this.cropMode == 3) {
                            pickImage();
                        }
                    } else {
                        toast = Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }else{
                    toast = Toast.makeText(this, "Image doesn't  exit", Toast.LENGTH_SHORT);
                    toast.show();
                }


                } else if (requestCode == 69) {
                    // With a null output URI nothing else happens for this result.
                    Uri resultUri = result.getParcelableExtra("com.panaromainsta.ucrop.OutputUri");
                    if (resultUri != null) {
                        // Both values fall back to -1 when the extra is missing; rowCount is read
                        // but only columnCount is used.
                        int rowCount = result.getIntExtra("com.panaromainsta.ucrop.RowCount", -1);
                        int columnCount = result.getIntExtra("com.panaromainsta.ucrop.ColumnCount", -1);
                        if (this.cropMode == 1) {
                            // Example: a columnCount of 2 gives rowCount 3 for
                            // PanoramaResultActivity; a missing extra (-1) gives 0.
                            this.rowCount = columnCount + 1;
                            // Both URIs are passed as strings; any exception while building or
                            // starting the intent is silently dropped.
                            try {
                                Intent intent = new Intent(this, PanoramaResultActivity.class);
                                intent.putExtra("from_main", true);
                                intent.putExtra("row_count", this.rowCount);
                                intent.putExtra("select_image_uri", this.imageUri.toString());
                                intent.putExtra("result_uri", resultUri.toString());
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                     }
                }
            }
            // Runs apart from the RESULT_OK branch, so a crop error is shown whatever the request
            // code.
            if (resultCode == UCropActivity.RESULT_ERROR) {
                // A Throwable in the error extra gives a long toast with its message; otherwise a
                // short generic toast is shown.
                Throwable cropError = (Throwable) result.getSerializableExtra("com.panaromainsta.ucrop.Error");
                if (cropError != null) {
                    Log.e("PSHomeActivity", "handleCropError: ", cropError);
                    toast = Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG);
                } else {
                    toast = Toast.makeText(this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT);
                }
                toast.show();
        }
    }
    public final void pickImage() {
        startActivityForResult(  new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"),
                this.pickRequestCode);
    }



    /**
     * Denials for request code 55 are ignored here, so the panorama tile shows no settings dialog
     * from this method.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Other request codes get the settings dialog only if a permission is permanently denied,
        // using the library's default request code.
        if (requestCode != permissionRequestCode && EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            String rationale =
                    TextUtils.isEmpty(null) ? getString(R.string.rationale_ask_again) : null;
            String title =
                    TextUtils.isEmpty(null) ? getString(R.string.title_settings_dialog) :
                            null;
            String positiveButton = TextUtils.isEmpty(null) ? getString(android.R.string.ok) :
                    null;
            String negativeButton =
                    TextUtils.isEmpty(null) ? getString(android.R.string.cancel) : null;

            new AppSettingsDialog.Builder(this).setRationale(rationale).setTitle(title)
                    .setPositiveButton(positiveButton).setNegativeButton(negativeButton).setRequestCode(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE)
                    .build().show();
        }
    }

    /**
     * Picks only for request code 55 when both permissions arrive together; a partial grant does
     * nothing.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        try {
            // The size check means that a result with only one of the two storage permissions
            // never opens the picker.
            if (requestCode == permissionRequestCode)
                if (perms.size() == 2) {

                    // The folder is made first on API 26 and up, as in the panorama tile's direct
                    // path; exceptions from either step are swallowed.
                    if (Build.VERSION.SDK_INT >= 26) {
                        createFolder();
                    }

                    pickImage();

                }
        } catch (Exception e) {

        }

    }

    /**
     * Only delegates to super; no state of this class is saved or cleared on pause.
     */
    @Override
    public void onPause() {
        super.onPause();

    }


}
