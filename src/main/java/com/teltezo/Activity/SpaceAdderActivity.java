/*
 * Copies a typed caption to the clipboard as plain text after changing every line break to an
 * invisible separator followed by a newline, so the breaks are kept when the text is pasted. The
 * toolbar title is the string the launching screen put under the "KEY" extra, drawn in a font
 * loaded from the app's assets, and its back arrow leads back to the previous screen.
 */
package com.teltezo.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.ads.ui.ActivityCallableRunner;
import app.frame.base.CustomTypefaceSpan;

import com.teltezo.R;

public class SpaceAdderActivity extends ActivityCallableRunner {

    public EditText captionInput;
    public CardView convertButton;
    public String sourceText = "";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_space_adder);
        initScreen();
        RelativeLayout adContainer = findViewById(R.id.adContainer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        if (getIntent() != null) {
            // The same title string is kept in sourceText; the toolbar setup below runs only when
            // the activity has a launching intent.
            sourceText = getIntent().getStringExtra("KEY");
            SpannableString spannableString = new SpannableString(sourceText);
            // The span covers the whole title, from 0 to its length; with exclusive-exclusive
            // flags, text later inserted at either edge would not get the font.
            spannableString.setSpan(new CustomTypefaceSpan(Typeface.createFromAsset(getAssets(), "font/font.otf")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            toolbar.setTitle(spannableString);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            // A zero inset puts the title right next to the back arrow instead of at the default
            // keyline.
            toolbar.setContentInsetStartWithNavigation(0);
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SpaceAdderActivity.this.onBackPressed();
                }
            });
        }
        captionInput = findViewById(R.id.editCaption);
        convertButton = findViewById(R.id.buttonConvert);
        convertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty caption only shows the error on the field; nothing is copied and no
                // toast appears.
                if (TextUtils.isEmpty(captionInput.getText().toString())) {
                    captionInput.setError(getString(R.string.required_message));
                    return;
                }
                // Clears any error left from an earlier empty attempt once the input is valid.
                captionInput.setError(null);
                String capText = captionInput.getText().toString();
                // Put an invisible separator (U+2063) before every line break
                String newText = capText.replaceAll("\\r\\n|\\r|\\n", "\u2063\n");

                // The success toast is shown even when the clipboard service is missing and
                // nothing was copied.
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("instagram_caption", newText);
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(clipData);
                }
                Toast.makeText(SpaceAdderActivity.this, getString(R.string.converted_message), Toast.LENGTH_LONG).show();
            }
        });
    }

}
