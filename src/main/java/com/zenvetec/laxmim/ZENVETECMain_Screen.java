/*
 * Runs the app's main dashboard screen and the small flows that hang off it. onCreate binds the
 * notice popup, starts a Volley notice fetch and wires eight language cards, then calls
 * navigateToDashboard, which binds the drawer and menu taps and ends by calling loadDashboard.
 * loadDashboard posts the stored username, token and language to the Retrofit Dashboard endpoint;
 * a successful reply is cached key by key in ShareprefManager, fills the views and sets
 * dashboardState, which gates several taps. A version mismatch shows an update panel whose
 * download is watched by downloadReceiver, checked against the installed signatures and then
 * handed to the system installer. The support tap asks the server for a chat mode and falls back
 * to a messaging link.
 */
package com.zenvetec.laxmim;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvetec.laxmim.ZENVETECAdapter.Referal;
import com.zenvetec.laxmim.ZENVETECAdapter.SliderAdapter;
import com.zenvetec.laxmim.api.RetrofitClient;
import com.zenvetec.laxmim.api.api;
import com.zenvetec.laxmim.model.Basic_SendData;
import com.zenvetec.laxmim.model.ChatModeResponse;
import com.zenvetec.laxmim.model.DashboardResponse;
import com.zenvetec.laxmim.storage.ShareprefManager;
import com.smarteist.autoimageslider.SliderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZENVETECMain_Screen extends AppCompatActivity {
    TextView Laxmitext;

    TextView noticetxt;
    TextView sharetxt;
    TextView timetabletxt;
/**
 * Support phone digits from the latest successful dashboard reply; openWhatsAppSupport appends
 * them to the link, and it stays null until a load succeeds.
 */
String whatsppvalue=null;
/**
 * Set from the same successful dashboard reply as whatsppvalue; the reply's call value is also
 * stored under the "call" key.
 */
String callvalue=null;
/**
 * Null until the first successful dashboard reply, then "0". The section3, add-money and rules
 * taps act only when it equals "0", and it is handed to each new Referal adapter.
 */
String dashboardState=null;
   RelativeLayout cardLanguage;

/**
 * Loading overlay. It is shown on pull-to-refresh and hidden in the success branch, the error
 * branch and onFailure of the dashboard call.
 */
RelativeLayout progressBar;
ImageView wrong;
    TextView addpointtext;
    TextView myprofile;
    TextView htptext;
    TextView changepass;
    TextView settingtxt;
    TextView logouttxt;
    TextView contacttxt;
    RelativeLayout loco3;
    ImageView engimg,hindimg,bangimg,kanaimg,teluimg,gujimg,maraimg,tamimg;
    AppCompatButton continuee;
    ImageView profile_i;
    ImageView home_i;
    LinearLayout profile;
    LinearLayout home;
    TextView profile_t;
    TextView home_t;
    TextView report_t;

    RelativeLayout b1;
    RelativeLayout b2;
    RelativeLayout b3;
    TextView bidtext;

    TextView text1;
    TextView text2;
    TextView text3;
    TextView text4;
    TextView withdrawtextt;
    TextView text1111;
    TextView text2222;
    TextView text3333;
    TextView text4444;
    TextView galitext;
    TextView chartstext;
    TextView starlinetetxt;
    TextView hometetxt;
    RelativeLayout bangla;
    RelativeLayout hindi;
    RelativeLayout english;
    RelativeLayout marathi;
    RelativeLayout tamil;
    RelativeLayout gujrati;
    RelativeLayout telugu;
    RelativeLayout kanada;
    TextView englishtext,hinditext,banglatext,kanadatext,telugutext,gujratitext,marathitext,tamiltext,textlanguage;
    TextView banktext;

    TextView marketPopupText;
    TextView kdkdk;
    TextView passbooktxt;
    RelativeLayout marketPopup;
    AppCompatButton buttonOk;
    ImageView btn_close;
    RelativeLayout popup;
    TextView tv_message;
    AppCompatButton mainnsS;
    ImageView imgFlip;
    ImageView bidimg,passimgg,fundimgg,walliconn;
    AppCompatButton starlinenewW,galissS;
    RelativeLayout gali;
    private Referal adapter;

AnimatorSet frontAnim;
    AnimatorSet backAnim;
    Animation slideIn;
    private GestureDetector gestureDetector;
    boolean isFlipped = false;

    SwipeRefreshLayout pullToRefresh;
    private RecyclerView recyclerView;

    LinearLayout report;
    ImageView report_i;
    /**
     * Filled from the reply's link when Update is tapped; downloadApk parses it into the
     * DownloadManager request, so it must be set before startDownload runs.
     */
    private String apkUrl = "";
    private DownloadManager downloadManager;
    /**
     * Id returned by DownloadManager.enqueue. downloadReceiver compares each completion broadcast
     * with it, so only this download's completion starts the install; with an id of 42, a
     * broadcast carrying 41 is ignored.
     */
    private long downloadId;
    /**
     * Created and shown by downloadApk and dismissed only by downloadReceiver, because it is not
     * cancelable.
     */
    private ProgressDialog progressDialog;
    /**
     * Null until a language card is tapped, then one of the eight code strings passed by the card
     * listeners; the Continue button saves it only when it is non-null.
     */
    String selectedLanguageCode = null;

    /**
     * Back never closes the screen directly: it builds the exit dialog, where Yes finishes the
     * activity and No only dismisses. The dialog is cancelable, so tapping outside it also just
     * dismisses it.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(ZENVETECMain_Screen.this);
        builder.setCancelable(true);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.exit_dialog, null);
        builder.setView(dialogView);
        AppCompatButton btnYes = dialogView.findViewById(R.id.btn_yes);
        AppCompatButton btnNo = dialogView.findViewById(R.id.btn_no);
        // The dialog is created before the listeners are attached so both can capture this final
        // reference and dismiss it.
        final AlertDialog dialog = builder.create();

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes the dialog window before finish tears the activity down.
                dialog.dismiss();
                finish();
            }
        });
        btnNo.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }



    /**
     * Order matters: the layout is set, the notice popup buttons are bound, the notice fetch
     * starts, the language cards are wired, and navigateToDashboard runs last to bind the
     * remaining views and start the first dashboard load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

       setContentView(R.layout.activity_main_screen);


        // The popup and its tv_message are shared by the notice fetch and the dashboard reply;
        // both write the message and may show it, and these buttons only hide it.
        popup = findViewById(R.id.popup);
        btn_close = findViewById(R.id.btn_close);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.setVisibility(View.GONE);
            }
        });

        AppCompatButton btn_notice_ok = findViewById(R.id.btn_notice_ok);
        // findViewById returns null when the layout has no view with this id, so the OK button is
        // bound only when it exists.
        if (btn_notice_ok != null) {
            btn_notice_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.setVisibility(View.GONE);
                }
            });
        }

        // The request is only queued here; Volley delivers the reply later on the main thread,
        // after onCreate has finished, so popup is already assigned when the callback uses it.
        fetchNoticeFromUrl();
        engimg=findViewById(R.id.engimg);
        continuee=findViewById(R.id.continuee);
        hindimg=findViewById(R.id.hindimg);
        bangimg=findViewById(R.id.bangimg);
        kanaimg=findViewById(R.id.kanaimg);
        teluimg=findViewById(R.id.teluimg);
        gujimg=findViewById(R.id.gujimg);
        maraimg=findViewById(R.id.maraimg);
        tamimg=findViewById(R.id.tamimg);
        englishtext=findViewById(R.id.englishtext);
        hinditext=findViewById(R.id.hinditext);
        banglatext=findViewById(R.id.banglatext);
        kanadatext=findViewById(R.id.kanadatext);
        telugutext=findViewById(R.id.telugutext);
        gujratitext=findViewById(R.id.gujratitext);
        marathitext=findViewById(R.id.marathitext);
        tamiltext=findViewById(R.id.tamiltext);

        cardLanguage = findViewById(R.id.cardlanguage);
        english = findViewById(R.id.English);
        hindi = findViewById(R.id.hindi);
        bangla = findViewById(R.id.bangla);
        kanada = findViewById(R.id.kanada);
        telugu = findViewById(R.id.telugu);
        gujrati = findViewById(R.id.gujrati);
        marathi = findViewById(R.id.marathi);
        tamil = findViewById(R.id.tamil);
        // Each card passes its code string, its own card and its label. The code is stored
        // verbatim under "language" and later sent to the server by loadDashboard.
        english.setOnClickListener(v -> selectLanguage( "0",english, englishtext));
        hindi.setOnClickListener(v -> selectLanguage( "5",hindi, hinditext));
        bangla.setOnClickListener(v -> selectLanguage( "3",bangla, banglatext));
        kanada.setOnClickListener(v -> selectLanguage( "2",kanada, kanadatext));
        telugu.setOnClickListener(v -> selectLanguage( "1",telugu, telugutext));
        gujrati.setOnClickListener(v -> selectLanguage( "4",gujrati, gujratitext));
        marathi.setOnClickListener(v -> selectLanguage( "7",marathi, marathitext));
        tamil.setOnClickListener(v -> selectLanguage( "6",tamil, tamiltext));

        // Saving needs a prior card tap; with selectedLanguageCode still null, the tap only shows
        // a toast and nothing is stored.
        continuee.setOnClickListener(v -> {
            if (selectedLanguageCode != null) {
                saveLanguagePreference(selectedLanguageCode);
            } else {
                Toast.makeText(this, "कृपया पहले एक भाषा चुनें", Toast.LENGTH_SHORT).show();
            }
        });


        // Binds every other view and ends with the first loadDashboard call; it must come after
        // setContentView because every lookup depends on the layout.
        navigateToDashboard();

    }

    /**
     * Clears every card first and then highlights only the tapped one, so at most one card looks
     * selected. For example, tapping the hindi card after the english card returns english to the
     * yellow background with red text, paints hindi with white text and leaves
     * selectedLanguageCode at "5".
     */
    private void selectLanguage(String languageCode, RelativeLayout selectedCard, TextView selectedText) {
        resetAllLanguageUI();
        selectedLanguageCode = languageCode;
        selectedCard.setBackgroundColor(Color.parseColor("#ED1C24")); // Red highlight
        selectedText.setTextColor(Color.WHITE);
    }


    /**
     * Puts all eight cards back to the unselected look: the yellow corner background and red label
     * text.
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

        englishtext.setTextColor(Color.parseColor("#ED1C24"));
        hinditext.setTextColor(Color.parseColor("#ED1C24"));
        banglatext.setTextColor(Color.parseColor("#ED1C24"));
        kanadatext.setTextColor(Color.parseColor("#ED1C24"));
        telugutext.setTextColor(Color.parseColor("#ED1C24"));
        gujratitext.setTextColor(Color.parseColor("#ED1C24"));
        marathitext.setTextColor(Color.parseColor("#ED1C24"));
        tamiltext.setTextColor(Color.parseColor("#ED1C24"));
    }


    /**
     * Stores the chosen code and restarts this screen from a copy of its own launch intent. finish
     * removes the current instance, so the new one runs onCreate again and its loadDashboard reads
     * the new "language" value.
     */
    private void saveLanguagePreference(String languageCode) {
        ShareprefManager.setExamData("language", languageCode, ZENVETECMain_Screen.this);

        // Restart the activity to reflect changes
        Intent intent = new Intent(getIntent());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    /**
     * Binds views, staggers the four intro labels, wires the menu and drawer taps, asks for the
     * notification permission, sets up pull-to-refresh and finally calls loadDashboard.
     * loadDashboard uses wrong, tv_message, popup, progressBar and pullToRefresh, which are all
     * assigned here, so the call must stay at the end.
     */
    private void navigateToDashboard(){

        wrong=findViewById(R.id.wrong);
        tv_message=findViewById(R.id.tv_message);
        text1111=findViewById(R.id.text1111);
        popup = findViewById(R.id.popup);
        text2222=findViewById(R.id.text2222); text3333=findViewById(R.id.text3333); text4444=findViewById(R.id.text4444);
        galitext=findViewById(R.id.galitext); chartstext=findViewById(R.id.chartstext); starlinetetxt=findViewById(R.id.starlinetetxt);

        // One Animation object drives all four labels. They start 500 ms apart (500, 1000, 1500
        // and 2000 ms), so each label appears after the one before it.
        Animation fadeScaleAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_scale);

        // A Handler built without a Looper uses the calling thread's looper, which is the main
        // thread here, so the delayed runnables can touch views.
        new Handler().postDelayed(() -> {
            text1111.startAnimation(fadeScaleAnimation);
            text1111.setVisibility(View.VISIBLE);
        }, 500); // Delay for 0.5 sec

        new Handler().postDelayed(() -> {
            text2222.startAnimation(fadeScaleAnimation);
            text2222.setVisibility(View.VISIBLE);
        }, 1000); // Delay for 1 sec

        new Handler().postDelayed(() -> {
            text3333.startAnimation(fadeScaleAnimation);
            text3333.setVisibility(View.VISIBLE);
        }, 1500); // Delay for 1.5 sec

        new Handler().postDelayed(() -> {
            text4444.startAnimation(fadeScaleAnimation);
            text4444.setVisibility(View.VISIBLE);
        }, 2000); // Delay for 2 sec

        loco3=findViewById(R.id.loco3); text1=findViewById(R.id.text1);
        text2=findViewById(R.id.text2); text3=findViewById(R.id.text3); text4=findViewById(R.id.text4);
        withdrawtextt=findViewById(R.id.withdrawtextt);
        Laxmitext=findViewById(R.id.Laxmitext);  addpointtext=findViewById(R.id.addpointtext);

        b1=findViewById(R.id.b1); b2=findViewById(R.id.b2); b3=findViewById(R.id.b3);
        changepass=findViewById(R.id.changepass); settingtxt=findViewById(R.id.settingtxt);
        sharetxt=findViewById(R.id.sharetxt); kdkdk=findViewById(R.id.kdkdk);
        contacttxt=findViewById(R.id.contacttxt); banktext=findViewById(R.id.banktext);
        passbooktxt=findViewById(R.id.passbooktxt); timetabletxt=findViewById(R.id.timetabletxt);
        noticetxt=findViewById(R.id.noticetxt); myprofile=findViewById(R.id.myprofile);
        htptext=findViewById(R.id.htptext); bidtext=findViewById(R.id.bidtext);

        // Alpha goes from 0 to 1 over 200 ms and then reverses without end, so one full fade-out
        // and fade-in takes 400 ms.
        AlphaAnimation blinkAnimation = new AlphaAnimation(0.0f, 1.0f);
        blinkAnimation.setDuration(200);
        blinkAnimation.setStartOffset(0);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setRepeatCount(Animation.INFINITE);

        // Close button of the market popup that showCustomPopup opens from a game list tap.
        buttonOk=findViewById(R.id.buttonOk);
        marketPopup=findViewById(R.id.popuuuuu);
        marketPopupText=findViewById(R.id.gamesss);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marketPopup.setVisibility(View.GONE);
            }
        });

        progressBar = findViewById(R.id.progress);
        text1=findViewById(R.id.text1);
        text2=findViewById(R.id.text2);
        text3=findViewById(R.id.text3);


        // Opens the bid screen; FLAG_ACTIVITY_CLEAR_TOP reuses that screen's place in the back
        // stack if it is already there.
        b1.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                Intent intent = new Intent(ZENVETECMain_Screen.this, bidd.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        });
        b2.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                Intent intent = new Intent(ZENVETECMain_Screen.this, activitypassbook.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        });
        b3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ZENVETECMain_Screen.this, activityfund.class);
                // Opens the fund screen with both clear flags set.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                startActivity(intent);


            }

        });

        // Checked every time the dashboard views are built; the system prompt appears only while
        // the permission is missing, and the request code is 1.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
        }
        pullToRefresh = findViewById(R.id.pullToRefresh);

        // A pull shows the overlay and reloads the dashboard. The spinner stops either after the
        // 1500 ms timer or when a dashboard callback clears it, whichever comes first.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Spins imgFlip one full turn around its vertical axis over one second as refresh
                // feedback.
                ObjectAnimator animator = ObjectAnimator.ofFloat(imgFlip, "rotationY", 0f, 360f);
                animator.setDuration(1000); // Animation duration in milliseconds
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();

                progressBar.setVisibility(View.VISIBLE);
                loadDashboard();


                // Hide the refresh loader after 1.5 seconds
                new Handler().postDelayed(() -> {
                    // Runs on the main thread 1500 ms after the pull and stops the spinner even if
                    // no reply has arrived.
                    pullToRefresh.setRefreshing(false);
                }, 1500);

                // Refreshing is set again here because the swipe may be released before
                // loadDashboard's reply arrives.
                pullToRefresh.setRefreshing(true);
                loadDashboard();
            }
        });

        gali=findViewById(R.id.galidesawar);
        LinearLayout whatsappLayout = findViewById(R.id.whatsapp);
        // Support does not open a chat directly: it first asks the server which support mode to
        // use.
        whatsappLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkSupportModeAndOpen();
            }
        });

        LinearLayout tele = findViewById(R.id.telegrammains);
        tele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link comes from the last successful dashboard reply, stored under
                // "telegram"; before any success, or if the server sent nothing, only a toast is
                // shown.
                String telegramUrl = ShareprefManager.getExamData("telegram", ZENVETECMain_Screen.this);

                if (telegramUrl == null || telegramUrl.isEmpty()) {
                    Toast.makeText(ZENVETECMain_Screen.this, "No Telegram URL found.", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    // Try opening in Telegram app
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(telegramUrl));
                    // setPackage limits the intent to that single app. If it is not installed,
                    // startActivity throws, and the catch retries with the same link and no
                    // package so that any app able to view the link, such as a browser, can open
                    // it.
                    intent.setPackage("org.telegram.messenger"); // Try Telegram app first
                    startActivity(intent);
                } catch (Exception e) {
                    try {
                        // If Telegram app isn't installed, open in browser
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(telegramUrl));
                        startActivity(browserIntent);
                    } catch (Exception ex) {
                        Toast.makeText(ZENVETECMain_Screen.this, "Unable to open Telegram link.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });



        // Opens the gali desawar screen with no extras.
        gali.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                Intent intent = new Intent(ZENVETECMain_Screen.this, ZENVETECGaliDesawar.class);

                startActivity(intent);

            }

        });
        LinearLayout layout2= findViewById(R.id.section2);
        LinearLayout layout16 = findViewById(R.id.section16);
        // Starts this screen again from a copy of its own launch intent, which rebuilds the
        // dashboard.
        LinearLayout home= findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {
                Intent intent = new Intent(getIntent());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        });
        // Opens the profile screen.
        layout2.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {
                Intent intent = new Intent(ZENVETECMain_Screen.this, ZENVETECProfile.class);
                startActivity(intent);

            }

        });
        // Opens the password screen.
        layout16.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {
                Intent intent = new Intent(ZENVETECMain_Screen.this, ZENVETECPassword.class);

                startActivity(intent);

            }

        });

        LinearLayout layout24 = findViewById(R.id.section24);
        layout24.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                // Opens the project's Notification screen with FLAG_ACTIVITY_CLEAR_TOP.
                Intent intent = new Intent(ZENVETECMain_Screen.this, Notification.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        });


        LinearLayout layout3 = findViewById(R.id.section3);
        // Bound before any dashboard reply exists, so the dashboardState gate decides whether the
        // passbook opens.
        layout3.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                // Ignored until the dashboard has loaded once, because dashboardState is null
                // before that.
                if ("0".equals(dashboardState)) {

                    Intent intent = new Intent(ZENVETECMain_Screen.this, activitypassbook.class);
                    startActivity(intent);
                }

            }

        });
        LinearLayout layout9 = findViewById(R.id.section9);
        layout9.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                // Opens the bank screen.
                Intent intent = new Intent(ZENVETECMain_Screen.this, ZENVETECBank.class);

                startActivity(intent);

            }

        });
        LinearLayout layout10 = findViewById(R.id.section10);
        layout10.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                // Opens the how-to-play screen.
                Intent intent = new Intent(ZENVETECMain_Screen.this, ZENVETECHowPlay.class);

                startActivity(intent);

            }

        });

        LinearLayout layout8 = findViewById(R.id.section8);
        layout8.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                Intent intent = new Intent(ZENVETECMain_Screen.this, ZENVETECHistory.class);
                // The history screen reads three extras; this entry always sends the bid-history
                // title, the "bid" type and "0" for "para".
                intent.putExtra("type", "Bid History");
                intent.putExtra("types", "bid");
                intent.putExtra("para", "0");
                startActivity(intent);

            }

        });


        LinearLayout layout12 = findViewById(R.id.section12);
        layout12.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                // Same game-rates screen as b4, but this entry passes "games" = "0" and no flags.
                Intent intent = new Intent(ZENVETECMain_Screen.this, ZENVETECGameRates.class);
                intent.putExtra("games", "0");
                startActivity(intent);

            }

        });

        LinearLayout layout11 = findViewById(R.id.section11);
        layout11.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ZENVETECMain_Screen.this, ZENVETECContactus.class);
                startActivity(intent);

            }

        });
        RelativeLayout b4;
        b4= findViewById(R.id.b4);
        b4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Game-rates entry without the "games" extra and with both clear flags set.
                Intent intent = new Intent(ZENVETECMain_Screen.this,ZENVETECGameRates.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);


            }
        });


        LinearLayout layout15 = findViewById(R.id.section15);
        layout15.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                // Logging out empties TOKEN and USERNAME, so a later loadDashboard would send
                // empty credentials. NEW_TASK with CLEAR_TASK starts login as the only activity in
                // a fresh task, so back cannot return to this screen.
                Intent intent = new Intent(ZENVETECMain_Screen.this, ZENVETECLogin.class);
                ShareprefManager.setExamData("TOKEN", "", ZENVETECMain_Screen.this);
                ShareprefManager.setExamData("USERNAME", "", ZENVETECMain_Screen.this);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

        });
        // First dashboard load; pull-to-refresh calls loadDashboard again later.
        loadDashboard();
    }
    /**
     * Builds the request from the stored TOKEN, USERNAME and language plus the device id, and
     * enqueues it. Everything on screen that depends on the server is filled in the success
     * callback. Each call also repeats the toolbar, drawer-toggle and close-button setup, and each
     * refresh rebinds these views again.
     */
    private void loadDashboard() {

        SliderView sliderView = findViewById(R.id.slider);
        String token = ShareprefManager.getExamData("TOKEN", ZENVETECMain_Screen.this);
        String username = ShareprefManager.getExamData("USERNAME",ZENVETECMain_Screen.this);
        String allanguage=ShareprefManager.getExamData("language",ZENVETECMain_Screen.this);
        // This local recycler view shadows the field of the same name; only the local one gets the
        // layout manager and the adapter.
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ZENVETECMain_Screen.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayout rulesLayout = findViewById(R.id.rules); LinearLayout layout1= findViewById(R.id.extra); LinearLayout addMoneyLayout = findViewById(R.id.addmoney);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // setSupportActionBar must come first, or getSupportActionBar on the next line would have
        // no toolbar to return.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation icon; syncState draws the icon
        // to match the current drawer state, and the icon is tinted black.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.getDrawerArrowDrawable().setColor(getResources().getColor(android.R.color.black));
        toggle.syncState();

        // wrong only closes the drawer. It is bound in navigateToDashboard, which must run before
        // loadDashboard.
        wrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);  // Close the drawer
                }
            }
        });

        // Built on every load from the shared Retrofit instance returned by RetrofitClient.
        api apis = RetrofitClient.getRetrofit().create(api.class);

        TextView names = findViewById(R.id.names);

        TextView numbers = findViewById(R.id.numbers);

        // The ANDROID_ID value is sent as the last request field.
        String androidId = Settings.Secure.getString(
                getContentResolver(),
                Settings.Secure.ANDROID_ID
        );

        String subdomain = getString(R.string.subdomain);
        // Argument order must match the Basic_SendData constructor: username, token, subdomain, an
        // empty string, the stored language, and the device id.
        Basic_SendData data = new Basic_SendData(username, token, subdomain, "",allanguage,androidId);


        Call<DashboardResponse> call = apis.Dashboard(data);

        // The call runs in the background; Retrofit on Android delivers onResponse and onFailure
        // on the main thread, which is why the callbacks can update views directly.
        call.enqueue(new Callback<DashboardResponse>() {
            @Override
            public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {

                // Success needs a non-null body with status true. HTTP errors leave body() null,
                // and a false status carries a server message; both cases go to the else branch.
                if (response.body() != null && response.body().isStatus()) {
                    // The three game lists are stored under separate keys so later reads through
                    // ShareprefManager get the data from this reply.
                    ShareprefManager.setDashboardList("gamelist", response.body().getGame(), ZENVETECMain_Screen.this);
                    ShareprefManager.setDashboardList("gamelist2", response.body().getGame2(), ZENVETECMain_Screen.this);
                    ShareprefManager.setDashboardList("gamelist3", response.body().getGame3(), ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("wbalance", response.body().getWbalance(), ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("wterms", response.body().getWterms(), ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("gatewaynew", response.body().getGatewaynew(), ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("content", response.body().getContent(), ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("usertime", response.body().getUsertime(), ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("Contacttime", response.body().getContacttime(), ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("website", response.body().getWebsite(), ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("withdrawpopup", response.body().getWithdrawpopup(), ZENVETECMain_Screen.this);

                    // The popup is shared with fetchNoticeFromUrl, so the order of the replies
                    // matters. If the notice arrives first and shows the popup but this content is
                    // empty, the else branch hides it; if this reply arrives first, the notice can
                    // still show the popup afterwards.
                    String content = ShareprefManager.getExamData("content", ZENVETECMain_Screen.this);


                    if (content!= null && !content.isEmpty()) {
                        tv_message.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
                        popup.setVisibility(View.VISIBLE); // Ensure visibility
                    } else {
                        popup.setVisibility(View.GONE); // Hide if content is empty or null
                    }
                    TextView txt = findViewById(R.id.points);
                    // Captured once per reply; both share messages below append this value.
                    String website = response.body().getWebsite();

                    LinearLayout notifications = findViewById(R.id.notifications);
                    // The listener captures this reply, so the transfer screen receives the
                    // notifications of the load that bound it, until a later load rebinds it.
                    notifications.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ZENVETECMain_Screen.this, ZENVETECTransferPoint.class);
                            intent.putExtra("list", response.body().getNotifications());
                            startActivity(intent);
                        }
                    });
                    LinearLayout gamerates = findViewById(R.id.gameRatess);
                    gamerates.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ZENVETECMain_Screen.this, ZENVETECGameRates.class);

                            startActivity(intent);
                        }
                    });



                    // Shown on every successful load, including refreshes, whenever locals1 is
                    // non-empty. locals1 is the title and locals2 is the HTML body. The dialog is
                    // not cancelable, so only OK closes it.
                    if (!TextUtils.isEmpty(response.body().getLocals1())) {
                        // Alert Dialog shows value
                        AlertDialog.Builder builder = new AlertDialog.Builder(ZENVETECMain_Screen.this);
                        builder.setTitle(""+response.body().getLocals1());

                        builder.setMessage(Html.fromHtml(""+response.body().getLocals2()));
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss(); // Close the dialog
                            }
                        });

                        builder.setCancelable(false); // Prevent closing by tapping outside the dialog
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }

                    RelativeLayout noti = findViewById(R.id.yogesh);
                    noti.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ZENVETECMain_Screen.this, MainActivityZENVETECTransferPoint.class);
                            // Intent extras need a Serializable here, so the list returned by the
                            // reply must be Serializable at runtime, or the cast throws.
                            intent.putExtra("list", (Serializable) response.body().getNotificationss());
                            startActivity(intent);
                        }
                    });
                    LinearLayout charts = findViewById(R.id.chartssss);
                    charts.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ZENVETECMain_Screen.this, webactivity.class);
                            // The web screen is opened with "s" = "2".
                            intent.putExtra("s", "2");
                            startActivity(intent);
                        }
                    });
                    LinearLayout timetables = findViewById(R.id.timetables);
                    timetables.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ZENVETECMain_Screen.this, ZENVETECTimetable.class);

                            startActivity(intent);
                        }
                    });



                    try {
                        // The installed versionName is compared with the server's version as plain
                        // text, so "1.0" and "1.0.0" count as different and show the update panel.
                        // An empty server version never shows it.
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        String version = pInfo.versionName;

                        if (!TextUtils.isEmpty( response.body().getVersions()) && !response.body().getVersions().equals(version) ) {
                            RelativeLayout updatediv = findViewById(R.id.updatediv);
                            TextView updatetext1 = findViewById(R.id.updatetext1);
                            TextView updatetext2 = findViewById(R.id.updatetext2);
                            TextView updatebutton = findViewById(R.id.updatebutton);
                            TextView refresh = findViewById(R.id.refresh);

                            updatediv.setVisibility(View.VISIBLE);
                            updatetext1.setText("Current Version is : " + version);
                            updatetext2.setText("New Version is : " + response.body().getVersions());


                            updatebutton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // With a download link the APK path is taken; without one,
                                    // Update opens the reply's website in a browser instead.
                                    if (!TextUtils.isEmpty(response.body().getLink())) {
                                        apkUrl=response.body().getLink();

                                        // From Android 8.0 (API 26), installing an APK from this
                                        // app needs the user's per-app install permission. Without
                                        // it, the settings page for this package opens with
                                        // request code REQUEST_PERMISSION and no download starts
                                        // from this tap.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Only for Android 8.0+
                                            if (!getPackageManager().canRequestPackageInstalls()) {
                                                // Permission not granted, request it
                                                Toast.makeText(ZENVETECMain_Screen.this, "Allow Permission For App Update", Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
                                                startActivityForResult(intent, REQUEST_PERMISSION);
                                            } else {
                                                // Permission granted, start download
                                                startDownload();
                                            }
                                        } else {
                                            // Directly start download for devices below Android 8.0
                                            startDownload();
                                        }
                                    } else {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.body().getWebsite()));
                                        startActivity(browserIntent);
                                    }
                                }
                            });


                            // Reload button on the update panel; it starts this screen again from
                            // its own launch intent.
                            refresh.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getIntent());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            });
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // Only logged; the update panel stays hidden when the package lookup
                        // fails.
                        e.printStackTrace();
                    }

                    LinearLayout layout13 = findViewById(R.id.section13);
                    // Shares a text/plain message through a chooser; website is the value captured
                    // from this reply. Any exception is caught and nothing is shown.
                    layout13.setOnClickListener(new View.OnClickListener() {

                        @Override

                        public void onClick(View view) {

                            try {

                                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                                shareIntent.setType("text/plain");

                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "My application name");

                                String shareMessage = "\nDownload this Best Matka Game " + ZENVETECMain_Screen.this.getString(R.string.app_name) + "\n\n";

                                shareMessage = shareMessage + website + "\n\n";

                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

                                ZENVETECMain_Screen.this.startActivity(Intent.createChooser(shareIntent, "choose one"));

                            } catch (Exception e) {

                            }
                        }

                    });
                    LinearLayout layout14 = findViewById(R.id.section14);
                    // Same share flow as section13, with a different message text.
                    layout14.setOnClickListener(new View.OnClickListener() {

                        @Override

                        public void onClick(View view) {

                            try {

                                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                                shareIntent.setType("text/plain");

                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "My application name");

                                String shareMessage = "\nShare " + ZENVETECMain_Screen.this.getString(R.string.app_name) + " With your Friends and family to Get Register Bonus" + "\n\n";

                                shareMessage = shareMessage + website + "\n\n";

                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

                                ZENVETECMain_Screen.this.startActivity(Intent.createChooser(shareIntent, "choose one"));

                            } catch (Exception e) {

                            }
                        }

                    });

                    // After any successful dashboard response dashboardState is "0". Handlers that
                    // check it therefore only act after the first successful load; before that it
                    // is null and taps do nothing.
                    dashboardState = "0";

                    // Stored first and then read back for the name label, and stored again under
                    // the same key further down.
                    ShareprefManager.setExamData("name", response.body().getName(),ZENVETECMain_Screen.this);

                    txt.setText(response.body().getWallet());

                    names.setText("" + ShareprefManager.getExamData("name",ZENVETECMain_Screen.this));

                    // Shows the stored username; the "" prefix makes the concatenation produce a
                    // String even if the value is null.
                    numbers.setText(""+username);

                    TextView mtext = findViewById(R.id.mtext);
                    // Selecting the view lets it scroll when the layout gives it marquee
                    // ellipsizing.
                    mtext.setSelected(true);

                    // An empty notification hides the ticker. A non-empty one only sets the text
                    // and does not change visibility.
                    if (TextUtils.isEmpty(response.body().getNotification())) {
                        mtext.setVisibility(View.GONE);
                    } else {
                        mtext.setText(response.body().getNotification());

                    }

                    // dashboardState was set to "0" a few lines above, so the adapter built here
                    // always receives "0". Each load replaces the previous adapter, and an item
                    // tap sends its string to showCustomPopup.
                    Referal adapter = new Referal(getBaseContext(), response.body().getGame(),dashboardState);
                    adapter.setOnItemClickListener(new Referal.OnItemClickListener() {

                        @Override
                        public void onViewClick(String position) {
                            showCustomPopup(position);


                        }
                    });
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Replays the list's layout animation, if one is configured, for the newly
                    // bound items.
                    recyclerView.scheduleLayoutAnimation();
                    recyclerView.setHasFixedSize(false);
                    recyclerView.setNestedScrollingEnabled(false);
                    whatsppvalue = response.body().getWhatsapp();
                    callvalue = response.body().getCall();
                    recyclerView.setItemAnimator(new DefaultItemAnimator());


                    // This listener is attached only in the success branch, after dashboardState
                    // became "0".
                    addMoneyLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same gate as the other dashboardState checks: the add-points screen
                            // opens only after a successful dashboard load.
                            if ("0".equals(dashboardState)) {

                                Intent intent = new Intent(ZENVETECMain_Screen.this, ZENVETECAddPoint.class);

                                startActivity(intent);

                            }

                        }
                    });
                    LinearLayout withdraw = findViewById(R.id.withdraw);
                    // Bound only after a successful reply, like add money, but not gated on
                    // dashboardState.
                    withdraw.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(ZENVETECMain_Screen.this, ZENVETECWithdrawPoint.class);

                            startActivity(intent);

                        }
                    });

                    // Video links, contact and payment values are cached under fixed keys, so
                    // every successful load overwrites the previous values.
                    ShareprefManager.setExamData("video1", response.body().getVideo1(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("video2", response.body().getVideo2(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("video3", response.body().getVideo3(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("video4", response.body().getVideo4(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("yvideo", response.body().getYvideo(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("usercall", response.body().getUsercall(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("upi", response.body().getPaytm(),ZENVETECMain_Screen.this);

                    // Reads only the first element of the data list; the reply must contain at
                    // least one element, or get(0) throws inside this callback.
                    ShareprefManager.setExamData("MB",   response.body().getData().get(0).getMbt(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("MAB",   response.body().getData().get(0).getMabt(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("WOPEN", response.body().getData().get(0).getWot(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("WCLOSE", response.body().getData().get(0).getWct(),ZENVETECMain_Screen.this);

                    ShareprefManager.setExamData("MW",   response.body().getData().get(0).getMw(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("MAW",   response.body().getData().get(0).getMaw(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("wallet", response.body().getWallet(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("MD",   response.body().getData().get(0).getMd(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("MDA",   response.body().getData().get(0).getMad(),ZENVETECMain_Screen.this);

                    ShareprefManager.setExamData("MT",   response.body().getData().get(0).getMt(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("MAT",   response.body().getData().get(0).getMat(),ZENVETECMain_Screen.this);

                    // Rate values are copied one key per getter, so a key name here must match the
                    // key used by the screen that reads it.
                    ShareprefManager.setExamData("digit1", response.body().getDigit1(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("digit2", response.body().getDigit2(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("digit11", response.body().getDigit11(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("digit22", response.body().getDigit22(),ZENVETECMain_Screen.this);

                    ShareprefManager.setExamData("panna1", response.body().getPanna1(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("panna11", response.body().getPanna11(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("panna2", response.body().getPanna2(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("panna22", response.body().getPanna22(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("panna3", response.body().getPanna3(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("panna33", response.body().getPanna33(),ZENVETECMain_Screen.this);

                    ShareprefManager.setExamData("sangam1", response.body().getSangam1(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("sangam2", response.body().getSangam2(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("sangam11", response.body().getSangam11(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("sangam22", response.body().getSangam22(),ZENVETECMain_Screen.this);

                    ShareprefManager.setExamData("digit3", response.body().getDigit3(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("digit4", response.body().getDigit4(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("digit5", response.body().getDigit5(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("digit33", response.body().getDigit33(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("digit44", response.body().getDigit44(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("digit55", response.body().getDigit55(),ZENVETECMain_Screen.this);

                    ShareprefManager.setExamData("star1", response.body().getStar1(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("star11", response.body().getStar11(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("star2", response.body().getStar2(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("star22", response.body().getStar22(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("star3", response.body().getStar3(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("star33", response.body().getStar33(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("star4", response.body().getStar4(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("star44", response.body().getStar44(),ZENVETECMain_Screen.this);


                    ShareprefManager.setExamData("htp", response.body().getHtp(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("notification1", response.body().getNotification1(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("notification2", response.body().getNotification2(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("extra1", response.body().getExtra1(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("extra2", response.body().getExtra2(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("call2", response.body().getCall2(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("call", response.body().getCall(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("email", response.body().getEmail(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("whatsapp", response.body().getWhatsapp(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("telegram", response.body().getTelegram(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("name", response.body().getName(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("useremail", response.body().getUseremail(),ZENVETECMain_Screen.this);
                    // The notifications value is stored under "Notification", with a capital N,
                    // separately from "notification1", "notification2" and "notification123".
                    ShareprefManager.setExamData("Notification", response.body().getNotifications(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("notification123", response.body().getNotification123(),ZENVETECMain_Screen.this);


                    // Payment details come from the first payment entry only; that list must also
                    // be non-empty.
                    ShareprefManager.setExamData("payname", response.body().getPayment().get(0).getAhn(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("payupi", response.body().getPayment().get(0).getUpi(),ZENVETECMain_Screen.this);
                    ShareprefManager.setExamData("paymc", response.body().getPayment().get(0).getAn(),ZENVETECMain_Screen.this);

                    // A new slider adapter is built per load; it auto-cycles left to right and
                    // moves every 3 seconds.
                    SliderAdapter adapters = new SliderAdapter(ZENVETECMain_Screen.this, response.body().getSlider());
                    sliderView.setAutoCycleDirection(SliderView.LAYOUT_DIRECTION_LTR);
                    sliderView.setSliderAdapter(adapters);
                    sliderView.setScrollTimeInSec(3);
                    sliderView.setAutoCycle(true);
                    sliderView.startAutoCycle();

                    progressBar.setVisibility(View.GONE);

                } else {
                    progressBar.setVisibility(View.GONE);
                    // An HTTP error or an empty body has no message of its own.
                    String message = response.body() == null ? "Unable to load dashboard." : response.body().getMessage();
                    Toast.makeText(ZENVETECMain_Screen.this, "" + message, Toast.LENGTH_SHORT).show();
                    // Only these two exact server messages trigger a logout, compared with equals
                    // including spacing and the "!". The logout empties TOKEN and USERNAME and
                    // starts login in a fresh task; any other message is only shown as a toast.
                    if ("User Blocked !".equals(message)||("Token Did Not Match".equals(message))){
                        Intent intent = new Intent(ZENVETECMain_Screen.this, ZENVETECLogin.class);
                        ShareprefManager.setExamData("TOKEN", "", ZENVETECMain_Screen.this);
                        ShareprefManager.setExamData("USERNAME", "", ZENVETECMain_Screen.this);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                }
                // Reached after both branches, so the spinner stops whether the load succeeded or
                // not.
                pullToRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<DashboardResponse> call, Throwable t) {
                // Stop the refreshing animation and show an error message
                pullToRefresh.setRefreshing(false);
                // Covers network errors and reply conversion failures alike with one fixed
                // message.
                Toast.makeText(ZENVETECMain_Screen.this, "No Internet connection", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        });

        // Bound immediately, before any reply arrives, so until the first success the
        // dashboardState check makes taps do nothing; after that the fund screen opens.
        rulesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("0".equals(dashboardState)) {

                    Intent intent = new Intent(ZENVETECMain_Screen.this, activityfund.class);

                    startActivity(intent);
                }

            }
        });
    }


    /**
     * Request code used when opening the unknown-sources settings page for this package.
     */
    private static final int REQUEST_PERMISSION = 100;
    /**
     * getPackageInfo throws NameNotFoundException when the package is not visible to this app,
     * which is mapped to false; GET_ACTIVITIES only affects what the lookup returns, not the
     * outcome.
     */
    private boolean isAppInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Single entry point for the download, used by both branches of the version check in the
     * Update listener.
     */
    private void startDownload() {
        downloadApk();
    }

    /**
     * Queues the APK with the system DownloadManager into the public Downloads folder under a
     * fixed name, with a notification that stays after completion. A non-cancelable dialog covers
     * the screen until downloadReceiver dismisses it, and the receiver is registered at this
     * point, after the request is queued.
     */
    private void downloadApk() {
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(apkUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle("Downloading APK");
        request.setDescription("Please wait...");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Matka.apk");

        // The returned id is stored before the receiver is registered, so any completion the
        // receiver sees is compared against this download's id.
        downloadId = downloadManager.enqueue(request);

        // Show progress loader
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Laxmi Bazar Update");
        progressDialog.setMessage("Download in progress...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Register receiver for download completion. The download provider, another app, sends
        // it, so the receiver must be exported to get it.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), RECEIVER_EXPORTED);
    }


    /**
     * ACTION_DOWNLOAD_COMPLETE carries the finished download's id; a missing extra yields -1. Only
     * a match with downloadId dismisses the dialog and starts the install.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (id == downloadId) {
                progressDialog.dismiss(); // Remove loader
                installApk();
                Toast.makeText(context, "Download complete", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // downloadReceiver is registered only after an Update tap.
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that case is caught and ignored.
            unregisterReceiver(downloadReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        super.onDestroy();
    }

    /**
     * Three outcomes: no URI shows a failure toast; a URI whose APK fails matchesInstalledSigner
     * shows a verification toast; otherwise the installer is launched with read permission granted
     * on the URI and in a new task.
     */
    private void installApk() {
        Log.d("aaaaaaaaaaaaa", "aaaaaaaaaaaaaa");
        Uri apkUri = downloadManager.getUriForDownloadedFile(downloadId);
        Log.d("aaaaaaaaaaaaa", "bbbbbbbbbbb" +apkUri);

        if (apkUri != null && !matchesInstalledSigner(apkUri)) {
            Toast.makeText(this, "Update package could not be verified", Toast.LENGTH_SHORT).show();
        } else if (apkUri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else {
            Toast.makeText(this, "Failed to retrieve APK", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getPackageArchiveInfo needs a file path, so the downloaded content is first copied into the
     * cache in 8 KB chunks. A failed copy deletes the partial file and a null stream returns
     * false. The copy is deleted after parsing. The APK is rejected if it cannot be parsed, has no
     * signatures, or declares another package name; otherwise the installed and archive signature
     * arrays must match in length and, element by element, in order.
     */
    private boolean matchesInstalledSigner(Uri apkUri) {
        File copy = new File(getCacheDir(), "update.apk");
        try (InputStream in = getContentResolver().openInputStream(apkUri);
             FileOutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            copy.delete();
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(copy.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        copy.delete();
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Only shows the market popup and sets its text; buttonOk hides it again.
     */
    private void showCustomPopup(String message) {
        marketPopup.setVisibility(View.VISIBLE);

// Set only the message text
        marketPopupText.setText(message);

    }
    /**
     * Rotates the view half a turn around its vertical axis over 600 ms, ending at 180 degrees, so
     * it faces away as if turned over.
     */
    private void flipView(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationY", 0f, 180f);
        animator.setDuration(600);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }


    /**
     * GETs get_notice.php under the base URL from NativeHelper. The popup is shown only when
     * "status" is true and "message" is non-empty. Defaults: status false, title "Notice", message
     * empty. A new Volley queue is created on each call, parse errors are printed, and network
     * errors are logged.
     */
    private void fetchNoticeFromUrl() {
        String baseUrl = new NativeHelper().getBaseUrl();
        String url = baseUrl + "get_notice.php";

        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // A missing or false status leaves the title, the message and the
                            // popup untouched.
                            if (jsonObject.optBoolean("status", false)) {
                                String title = jsonObject.optString("title", "Notice");
                                String message = jsonObject.optString("message", "");

                                TextView tv_title = findViewById(R.id.tv_title);
                                TextView tv_message = findViewById(R.id.tv_message);

                                // The title is applied even when the message is empty, but the
                                // popup then stays hidden.
                                if (tv_title != null && !TextUtils.isEmpty(title)) {
                                    tv_title.setText(title);
                                }

                                if (tv_message != null && !TextUtils.isEmpty(message)) {
                                    // Html.fromHtml with a flags argument exists from API 24
                                    // (Android N); older devices use the one-argument form.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        tv_message.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
                                    } else {
                                        tv_message.setText(Html.fromHtml(message));
                                    }
                                }

                                if (!TextUtils.isEmpty(message) && popup != null) {
                                    popup.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Notice", "Error fetching notice: " + error.toString());
                    }
                }
        );

        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    /**
     * Shows a blocking wait dialog while the server is asked for the chat mode. Only a successful
     * HTTP reply with a body whose isChat is true opens the in-app chat; an HTTP error, an empty
     * body, a false flag or a network failure all fall back to the messaging link.
     */
    private void checkSupportModeAndOpen() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.show();

        api apiService = RetrofitClient.getRetrofit().create(api.class);
        String subdomain = getString(R.string.subdomain);

        apiService.getChatMode(subdomain).enqueue(new Callback<ChatModeResponse>() {
            @Override
            public void onResponse(Call<ChatModeResponse> call, Response<ChatModeResponse> response) {
                // isShowing is checked first so the dialog is dismissed only while it is still up.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                
                if (response.isSuccessful() && response.body() != null && response.body().isChat()) {
                    startActivity(new Intent(ZENVETECMain_Screen.this, ChatActivity.class));
                } else {
                    openWhatsAppSupport();
                }
            }

            @Override
            public void onFailure(Call<ChatModeResponse> call, Throwable t) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                // fallback on failure
                openWhatsAppSupport();
            }
        });
    }

    /**
     * Builds a send link from a fixed phone prefix, whatsppvalue and a UTF-8 URL-encoded greeting
     * that carries the stored "name" and "usercall". The encoding turns spaces into "+" and the
     * newline into "%0A". The first package is used when it is installed, otherwise the second. If
     * neither can handle the link, startActivity throws, the exception is only printed and nothing
     * appears on screen.
     */
    private void openWhatsAppSupport() {
        try {
            String message = "Hello AT, " + ShareprefManager.getExamData("name", ZENVETECMain_Screen.this) + "\n My Number is " + ShareprefManager.getExamData("usercall", ZENVETECMain_Screen.this);
            Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=+91" + whatsppvalue + "&text=" + URLEncoder.encode(message, "UTF-8"));
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
            PackageManager pm = ZENVETECMain_Screen.this.getPackageManager();
            if (isAppInstalled("com.whatsapp", pm)) {
                sendIntent.setPackage("com.whatsapp");
                startActivity(sendIntent);
            } else {
                sendIntent.setPackage("com.whatsapp.w4b");
                startActivity(sendIntent);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
