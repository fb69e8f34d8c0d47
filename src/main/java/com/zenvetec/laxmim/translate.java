/*
 * Language picker shown before the main screen. If a "language" value is already stored through
 * ShareprefManager, onCreate goes straight to ZENVETECMain_Screen and finishes. Otherwise, tapping
 * one of eight cards highlights it and records its code string. Continue saves that code and opens
 * the main screen, or toasts a prompt when nothing has been chosen yet.
 */
package com.zenvetec.laxmim;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.zenvetec.laxmim.storage.ShareprefManager;

public class translate extends AppCompatActivity {

    AppCompatButton continuee;

    RelativeLayout cardLanguage, english, hindi, bangla, kanada, telugu, gujrati, marathi, tamil;

    ImageView engimg, hindimg, bangimg, kanaimg, teluimg, gujimg, maraimg, tamimg;

    TextView englishtext, hinditext, banglatext, kanadatext, telugutext, gujratitext, marathitext, tamiltext;

    /**
     * Stays null until a card is tapped; the continue handler uses null to mean no choice yet.
     */
    String selectedLanguageCode = null;

    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate);

        continuee = findViewById(R.id.continuee);

        engimg = findViewById(R.id.engimg);
        hindimg = findViewById(R.id.hindimg);
        bangimg = findViewById(R.id.bangimg);
        kanaimg = findViewById(R.id.kanaimg);
        teluimg = findViewById(R.id.teluimg);
        gujimg = findViewById(R.id.gujimg);
        maraimg = findViewById(R.id.maraimg);
        tamimg = findViewById(R.id.tamimg);

        englishtext = findViewById(R.id.englishtext);
        hinditext = findViewById(R.id.hinditext);
        banglatext = findViewById(R.id.banglatext);
        kanadatext = findViewById(R.id.kanadatext);
        telugutext = findViewById(R.id.telugutext);
        gujratitext = findViewById(R.id.gujratitext);
        marathitext = findViewById(R.id.marathitext);
        tamiltext = findViewById(R.id.tamiltext);


        cardLanguage = findViewById(R.id.cardlanguage);
        english = findViewById(R.id.English);
        hindi = findViewById(R.id.hindi);
        bangla = findViewById(R.id.bangla);
        kanada = findViewById(R.id.kanada);
        telugu = findViewById(R.id.telugu);
        gujrati = findViewById(R.id.gujrati);
        marathi = findViewById(R.id.marathi);
        tamil = findViewById(R.id.tamil);

        // Each card passes a fixed code string that is stored as it is; the codes do not follow
        // the card order.
        english.setOnClickListener(v -> selectLanguage("0", english, englishtext));

        hindi.setOnClickListener(v -> selectLanguage("5", hindi, hinditext));

        bangla.setOnClickListener(v -> selectLanguage("3", bangla, banglatext));

        kanada.setOnClickListener(v -> selectLanguage("2", kanada, kanadatext));

        telugu.setOnClickListener(v -> selectLanguage("1", telugu, telugutext));

        gujrati.setOnClickListener(v -> selectLanguage("4", gujrati, gujratitext));

        marathi.setOnClickListener(v -> selectLanguage("7", marathi, marathitext));

        tamil.setOnClickListener(v -> selectLanguage("6", tamil, tamiltext));

        continuee.setOnClickListener(v -> {
            if (selectedLanguageCode != null) {
                saveLanguagePreference(selectedLanguageCode);
            } else {
                Toast.makeText(this, "कृपया पहले एक भाषा चुनें", Toast.LENGTH_SHORT).show();
            }
        });

        // Runs after all views and listeners are set up; when a language is already saved, the
        // activity finishes at once and the picker is never used.
        navigateToDashboard();
    }

    /**
     * Resetting every card first keeps exactly one highlighted; a later tap replaces both the
     * highlight and the code.
     */
    private void selectLanguage(String languageCode, RelativeLayout selectedCard, TextView selectedText) {

        resetAllLanguageUI();

        selectedLanguageCode = languageCode;

        selectedCard.setBackgroundResource(R.drawable.rounded_selected_bg);
        selectedText.setTextColor(Color.WHITE);
    }

    /**
     * Restores the unselected background and blue text on all eight cards.
     */
    private void resetAllLanguageUI() {

        english.setBackgroundResource(R.drawable.bg_corneryellow);
        hindi.setBackgroundResource(R.drawable.bg_corneryellow);
        bangla.setBackgroundResource(R.drawable.bg_corneryellow);
        kanada.setBackgroundResource(R.drawable.bg_corneryellow);
        telugu.setBackgroundResource(R.drawable.bg_corneryellow);
        gujrati.setBackgroundResource(R.drawable.bg_corneryellow);
        marathi.setBackgroundResource(R.drawable.bg_corneryellow);
        tamil.setBackgroundResource(R.drawable.bg_corneryellow);

        englishtext.setTextColor(Color.parseColor("#1378ff"));
        hinditext.setTextColor(Color.parseColor("#1378ff"));
        banglatext.setTextColor(Color.parseColor("#1378ff"));
        kanadatext.setTextColor(Color.parseColor("#1378ff"));
        telugutext.setTextColor(Color.parseColor("#1378ff"));
        gujratitext.setTextColor(Color.parseColor("#1378ff"));
        marathitext.setTextColor(Color.parseColor("#1378ff"));
        tamiltext.setTextColor(Color.parseColor("#1378ff"));
    }

    /**
     * The code is saved before navigating, so the next launch takes the navigateToDashboard
     * shortcut. finish() removes this screen from the back stack.
     */
    private void saveLanguagePreference(String languageCode) {

        ShareprefManager.setExamData("language", languageCode, this);

        Intent intent = new Intent(translate.this, ZENVETECMain_Screen.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);

        finish();
    }

    /**
     * Checks only that getExamData returns non-null for "language", not which code was stored.
     */
    private void navigateToDashboard() {
        if (ShareprefManager.getExamData("language", this) != null) {
            Intent intent = new Intent(translate.this, ZENVETECMain_Screen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
