/*
 * Shows typed or pasted text re-rendered in many character styles, one row per style in a vertical
 * RecyclerView. onCreate sets up the toolbar with a custom-font title, the input field and the
 * list, then wires the text-change, clear and paste handlers, which all lead to refreshFonts.
 * refreshFonts rewrites the shared fontStyles list and notifies the adapter, so the adapter must
 * exist before the first call.
 */
package com.teltezo.Activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CoolFontAdapter;
import app.ads.ui.ActivityCallableRunner;
import app.frame.base.CustomTypefaceSpan;
import app.frame.base.FontCharMap;

import com.teltezo.R;

import java.util.ArrayList;
import java.util.Collections;

public class CoolfontActivity extends ActivityCallableRunner {
    public ClipboardManager clipboard;
    public CoolFontAdapter adapter;
    public RecyclerView fontList;
    public SpannableString titleText;

    /**
     * Rows shown by the adapter; refreshFonts clears and refills it on every change to the input,
     * adding one string for each style that passes its length check.
     */
    public ArrayList<String> fontStyles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coolfont);
        initScreen();
        this.clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        this.titleText = new SpannableString(getResources().getString(R.string.title_coolfont));
        // The span runs from 0 to the title's full length, so the whole toolbar title is drawn in
        // the asset font.
        this.titleText.setSpan(new CustomTypefaceSpan(Typeface.createFromAsset(getAssets(), "font/font.otf")), 0, this.titleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(this.titleText);
        getDelegate().setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CoolfontActivity.this.onBackPressed();
            }
        });
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/font.otf");
        final EditText inputText = findViewById(R.id.edttxt);
        inputText.setTypeface(tf);
        // The cursor stays hidden until the field is tapped or text is entered, and is hidden
        // again when the text becomes empty.
        inputText.setCursorVisible(false);
        this.fontList = findViewById(R.id.rvFontList);
        this.fontList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        this.fontList.setLayoutManager(layoutManager);
        this.adapter = new CoolFontAdapter(this, this.fontStyles);
        this.fontList.setAdapter(this.adapter);
        // Must follow the adapter setup, since refreshFonts calls notifyDataSetChanged on
        // this.adapter; with no input yet, each listed row is built from empty text.
        refreshFonts("");
        inputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputText.setCursorVisible(true);
                inputText.setHint("");
            }
        });
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text refreshes and returns early. Empty text resets the rows, cursor
                // and hint, then falls through to keep the keyboard hidden, as does a null
                // sequence.
                if (s != null) {
                    if (s.length() > 0) {
                        CoolfontActivity.this.refreshFonts(inputText.getText().toString());
                        inputText.setCursorVisible(true);
                        return;
                    } else {
                        CoolfontActivity.this.refreshFonts("");
                        inputText.setCursorVisible(false);
                        inputText.setHint("");
                    }
                }
                CoolfontActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        });
        findViewById(R.id.llClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text below also fires onTextChanged with an empty sequence, so the
                // list is rebuilt from empty input a second time.
                CoolfontActivity.this.refreshFonts("");
                inputText.getText().clear();
                inputText.setCursorVisible(false);
                inputText.setHint("");
                ((InputMethodManager) CoolfontActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputText.getWindowToken(), 0);
            }
        });
        findViewById(R.id.llPaste).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing clipboard service or a clip with no text leaves the field unchanged.
                CharSequence clipText = clipboard != null ? clipboard.getText() : null;
                if (clipText != null) {
                    // Appending changes the text, so onTextChanged rebuilds the rows with the
                    // pasted text included.
                    inputText.append(String.valueOf(clipText));
                }
            }
        });
    }

    // Rebuilds the list with the lower-cased text converted into each character style.
    public final void refreshFonts(String text) {
        this.fontStyles.clear();
        // The bound matches the 71 entries added to styles below, so styles.get(i) stays in range;
        // the whole table is rebuilt on every pass.
        for (int i = 0; i < 71; i++) {
            ArrayList<String> styles = new ArrayList<>();
            styles.add("");
            styles.add("");
            styles.add("");
            styles.add("");
            styles.add("");
            Collections.addAll(styles, "", "", "", "");
            Collections.addAll(styles, "", "", "", "\u24d0\u24d1\u24d2\u24d3\u24d4\u24d5\u24d6\u24d7\u24d8\u24d9\u24da\u24db\u24dc\u24dd\u24de\u24df\u24e0\u24e1\u24e2\u24e3\u24e4\u24e5\u24e6\u24e7\u24e8\u24e9\u2460\u2461\u2462\u2463\u2464\u2465\u2466\u2467\u2468\u24ea");
            Collections.addAll(styles, "", "", "\uff41\uff42\uff43\uff44\uff45\uff46\uff47\uff48\uff49\uff4a\uff4b\uff4c\uff4d\uff4e\uff4f\uff50\uff51\uff52\uff53\uff54\uff55\uff56\uff57\uff58\uff59\uff5a\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19\uff10", "");
            Collections.addAll(styles, "", "", "", "");
            Collections.addAll(styles, "", "", "", "");
            Collections.addAll(styles, "", "", "", "");
            Collections.addAll(styles, "", "", "", "");
            Collections.addAll(styles, "", "", "", "");
            Collections.addAll(styles, "", "", "", "");
            Collections.addAll(styles, "", "", "", "");
            Collections.addAll(styles, "", "", "", "");
            Collections.addAll(styles, "", "", "", "");
            Collections.addAll(styles, "", "", "", "");
            Collections.addAll(styles, "", "", "", "");
            Collections.addAll(styles, "", "", "", "");
            Collections.addAll(styles, "", "", "", "");
            styles.add("");
            styles.add("");
            // Splitting on the empty pattern gives one string per char of the style entry, so
            // values[k] is the replacement for the k-th source character.
            String[] values = styles.get(i).split("");
            // Only the styles whose map holds a character for every source character are listed.
            if (values.length < FontCharMap.sourceChars.length) continue;
            ArrayList<String> valuesList = new ArrayList<>();
            int j = 0;
            while (j < values.length) {
                valuesList.add(values[j]);
                j++;
            }
            // Only upper-case characters are changed, and digits and punctuation are copied as
            // they are, so "Ab1" becomes "ab1".
            StringBuilder buffer = new StringBuilder(text);
            int pos = 0;
            while (pos < text.length()) {
                char ch = buffer.charAt(pos);
                if (Character.isUpperCase(ch)) {
                    buffer.setCharAt(pos, Character.toLowerCase(ch));
                }
                pos++;
            }
            String styled = buffer.toString();
            int k = 0;
            // Replacements run in index order over the whole string, so every occurrence of
            // sourceChars[k] becomes valuesList.get(k). For "ab1", if "a" is source index 0, every
            // "a" takes the style's first character. Text produced by an earlier replacement is
            // scanned again by later ones.
            while (k < FontCharMap.sourceChars.length) {
                styled = styled.replace(FontCharMap.sourceChars[k], valuesList.get(k));
                k++;
            }
            this.fontStyles.add(styled);
            // Runs after each added row, so the adapter is notified once per listed style rather
            // than once per refresh.
            this.adapter.notifyDataSetChanged();
        }
    }
}
