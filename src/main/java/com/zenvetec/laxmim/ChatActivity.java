/*
 * Runs a support chat screen. On creation it reads a saved session token, asks the server for the
 * user's conversation id, fetches the messages after the newest one the adapter holds, and repeats
 * that fetch every two seconds while the screen is resumed. Text, a picked image copied into the
 * cache directory, and a held-to-record voice clip are each sent through the same api service with
 * the token and conversation id, and a successful send triggers an immediate fetch. The state they
 * share is conversationId, which stays zero until the conversation call succeeds and blocks every
 * send and fetch until then; the loadingMessages flag, which keeps one fetch in flight; and the
 * recording flags, which move the voice panel from recording to preview to hidden.
 */
package com.zenvetec.laxmim;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetec.laxmim.ZENVETECAdapter.ChatAdapter;
import com.zenvetec.laxmim.api.RetrofitClient;
import com.zenvetec.laxmim.api.api;
import com.zenvetec.laxmim.model.ChatConversationResponse;
import com.zenvetec.laxmim.model.ChatMessage;
import com.zenvetec.laxmim.model.ChatMessagesResponse;
import com.zenvetec.laxmim.model.ChatSendResponse;
import com.zenvetec.laxmim.storage.ShareprefManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One activity instance owns the recorder, the preview player, the current clip file and both
 * handlers, and releases them in onDestroy.
 */
public class ChatActivity extends AppCompatActivity {

    /**
     * These request codes tell the image picker result in onActivityResult apart from the
     * microphone permission result in onRequestPermissionsResult.
     */
    private static final int REQ_PICK_IMAGE = 3001;
    private static final int REQ_RECORD_AUDIO = 2001;

    private RecyclerView recyclerChat;
    private EditText edtMessage;
    private ImageView btnSend;
    private ImageView btnPickImage;
    private ImageView btnBack;
    private ProgressBar progressChat;
    private TextView txtSupportStatus;

    private ImageView btnVoice;

    private LinearLayout voiceRecordingPanel;
    private ImageView imgRecordingMic;
    private TextView txtRecording;
    private TextView txtRecordingTime;
    private ImageView btnPlayVoice;
    private ImageView btnRemoveVoice;
    private ImageView btnSendVoice;

    private MediaRecorder mediaRecorder;
    private MediaPlayer voicePlayer;
    /**
     * Path of the current clip in the cache directory; deleteVoiceFile sets it back to null.
     */
    private File voiceFile;
    /**
     * True only between a successful recorder start and stopMediaRecorder; the finish, cancel and
     * move handlers do nothing while it is false.
     */
    private boolean isRecording = false;
    /**
     * Set by showVoicePreview and cleared by deleteVoiceFile; the send-voice button ignores taps
     * while it is false.
     */
    private boolean voiceReadyToSend = false;
    /**
     * Rewritten on every move event, so only the finger's last position before release decides
     * whether the clip is discarded.
     */
    private boolean voiceWillCancel = false;
    private long recordingStartTime = 0L;

    private ChatAdapter chatAdapter;
    private api apiService;

    private String token = "";
    /**
     * Zero means the conversation has not loaded; every send, upload, fetch and read call checks
     * for a positive value first.
     */
    private int conversationId = 0;
    /**
     * Makes the first batch of messages always scroll to the bottom, even when it adds nothing to
     * the item count.
     */
    private boolean firstLoad = true;
    /**
     * Keeps the poll and the post-send fetches from overlapping; both callbacks clear it, so a
     * failed request does not block later fetches.
     */
    private boolean loadingMessages = false;

    /**
     * Polling and the recording clock use separate handlers, so removing one runnable cannot
     * cancel the other.
     */
    private final Handler handler = new Handler();
    private final Handler recordingHandler = new Handler();

    /**
     * Reschedules itself every 2000 ms; only stopPolling or the finishing check below ends the
     * chain.
     */
    private final Runnable pollingRunnable = new Runnable() {
        @Override
        public void run() {

            if (isFinishing() || isDestroyed()) {
                return;
            }

            if (conversationId > 0) {
                loadMessages();
            }

            handler.postDelayed(this, 2000);
        }
    };

    /**
     * Ticks every 500 ms, so the shown time is at most half a second late; for example, 75,400 ms
     * elapsed gives 75 s, which shows as "01:15". It stops rescheduling once isRecording is false.
     */
    private final Runnable recordingTimer = new Runnable() {
        @Override
        public void run() {

            if (!isRecording) {
                return;
            }

            long seconds = (System.currentTimeMillis() - recordingStartTime) / 1000L;

            long min = seconds / 60;
            long sec = seconds % 60;

            txtRecordingTime.setText(String.format(Locale.getDefault(), "%02d:%02d", min, sec));

            recordingHandler.postDelayed(this, 500);
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        initViews();

        apiService = RetrofitClient.getRetrofit().create(api.class);
        token = ShareprefManager.getExamData("TOKEN", ChatActivity.this);

        // With no token the activity finishes before the adapter is built and before
        // loadConversation, so no request is ever sent without a token.
        if (TextUtils.isEmpty(token)) {
            Toast.makeText(ChatActivity.this, "Session expired. Please login again.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        setupRecyclerView();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage();
            }
        });

        btnRemoveVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteVoiceFile();
                hideVoicePanel();
            }
        });

        // Hold to record, release to finish, drag off the button to cancel
        btnVoice.setOnTouchListener(new View.OnTouchListener() {
            // Returning true for every action, including ACTION_DOWN, keeps this view receiving
            // the later MOVE, UP and CANCEL events of the same gesture.
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        startRecording();
                        return true;

                    case MotionEvent.ACTION_UP:
                        finishVoiceRecording();
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        // Raw coordinates are screen coordinates, which is what checkVoiceCancel
                        // compares against getLocationOnScreen.
                        checkVoiceCancel(event.getRawX(), event.getRawY());
                        return true;

                    case MotionEvent.ACTION_CANCEL:
                        // The system took the gesture away, so the clip is discarded no matter
                        // where the finger was.
                        cancelVoiceRecording();
                        return true;

                    default:
                        return true;
                }
            }
        });

        btnSendVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!voiceReadyToSend) {
                    return;
                }

                uploadVoiceMessage();
            }
        });

        btnPlayVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button toggles playback. A playing clip is paused; otherwise the old player
                // is released and a new one is built, so pressing play after a pause starts the
                // clip again from the beginning.
                if (voiceFile == null || !voiceFile.exists()) {
                    return;
                }

                try {

                    if (voicePlayer != null) {

                        if (voicePlayer.isPlaying()) {
                            voicePlayer.pause();
                            btnPlayVoice.setImageResource(android.R.drawable.ic_media_play);
                            return;
                        }

                        voicePlayer.release();
                        voicePlayer = null;
                    }

                    voicePlayer = new MediaPlayer();
                    voicePlayer.setDataSource(voiceFile.getAbsolutePath());
                    voicePlayer.prepare();
                    voicePlayer.start();

                    btnPlayVoice.setImageResource(android.R.drawable.ic_media_pause);

                    // Puts the play icon back when the clip ends on its own.
                    voicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            btnPlayVoice.setImageResource(android.R.drawable.ic_media_play);
                        }
                    });

                } catch (Exception e) {

                    e.printStackTrace();
                    Toast.makeText(ChatActivity.this, "Unable to play voice", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnPickImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The openable category asks for Uris that can be read as a stream, which
                // createTempFileFromUri needs.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                try {
                    startActivityForResult(
                            Intent.createChooser(intent, "Select image"),
                            REQ_PICK_IMAGE
                    );
                } catch (Exception e) {
                    Toast.makeText(ChatActivity.this, "No file manager found", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Runs last, after every listener is attached; its callback starts the first fetch and the
        // polling.
        loadConversation();
    }

    private void initViews() {

        btnVoice = findViewById(R.id.btnVoice);

        recyclerChat = findViewById(R.id.recyclerChat);
        edtMessage = findViewById(R.id.edtMessage);
        btnSend = findViewById(R.id.btnSend);
        btnPickImage = findViewById(R.id.btnPickImage);
        btnBack = findViewById(R.id.btnBack);
        progressChat = findViewById(R.id.progressChat);
        txtSupportStatus = findViewById(R.id.txtSupportStatus);

        voiceRecordingPanel = findViewById(R.id.voiceRecordingPanel);
        imgRecordingMic = findViewById(R.id.imgRecordingMic);
        txtRecording = findViewById(R.id.txtRecording);
        txtRecordingTime = findViewById(R.id.txtRecordingTime);
        btnPlayVoice = findViewById(R.id.btnPlayVoice);
        btnRemoveVoice = findViewById(R.id.btnRemoveVoice);
        btnSendVoice = findViewById(R.id.btnSendVoice);
    }

    private void setupRecyclerView() {

        chatAdapter = new ChatAdapter(ChatActivity.this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(ChatActivity.this);
        // Stacking from the end keeps a short chat anchored to the bottom of the list, next to the
        // input row.
        layoutManager.setStackFromEnd(true);

        recyclerChat.setLayoutManager(layoutManager);
        recyclerChat.setAdapter(chatAdapter);
    }

    private void loadConversation() {

        progressChat.setVisibility(View.VISIBLE);

        apiService.getChatConversation(token).enqueue(new Callback<ChatConversationResponse>() {
            @Override
            public void onResponse(Call<ChatConversationResponse> call, Response<ChatConversationResponse> response) {

                progressChat.setVisibility(View.GONE);

                // Each of the three early returns leaves conversationId at zero, so polling never
                // starts and sends report that the chat is not ready.
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(ChatActivity.this, "Unable to open chat.", Toast.LENGTH_SHORT).show();
                    return;
                }

                ChatConversationResponse data = response.body();

                if (!data.isSuccess()) {
                    Toast.makeText(ChatActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (data.getData() == null) {
                    Toast.makeText(ChatActivity.this, "Invalid chat response.", Toast.LENGTH_SHORT).show();
                    return;
                }

                conversationId = data.getData().getConversation_id();

                // Fetches at once, then startPolling schedules the next fetch 2 s later.
                loadMessages();
                startPolling();
            }

            @Override
            public void onFailure(Call<ChatConversationResponse> call, Throwable t) {
                progressChat.setVisibility(View.GONE);
                Toast.makeText(ChatActivity.this, "Network error.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void startRecording() {

        // Ignores a second ACTION_DOWN while a recorder is already running.
        if (isRecording) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Without the permission, this press only shows the system prompt; the user has to
            // press again after granting it.
            if (checkSelfPermission(android.Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(
                        new String[]{android.Manifest.permission.RECORD_AUDIO},
                        REQ_RECORD_AUDIO
                );

                return;
            }
        }

        try {

            // Each recording gets its own timestamped file in the cache directory.
            voiceFile = new File(
                    getCacheDir(),
                    "voice_" + System.currentTimeMillis() + ".m4a"
            );

            mediaRecorder = new MediaRecorder();

            // MediaRecorder accepts its setters only in this order: source, then format, then
            // encoder and output, then prepare, then start. AAC at 128000 bps and 44100 Hz in an
            // MPEG-4 container matches the .m4a name and the audio/mp4 upload type.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioEncodingBitRate(128000);
            mediaRecorder.setAudioSamplingRate(44100);
            mediaRecorder.setOutputFile(voiceFile.getAbsolutePath());

            mediaRecorder.prepare();
            mediaRecorder.start();

            // The flags are set only after start() succeeds, so if it throws, isRecording stays
            // false and the release and move events that follow are ignored.
            isRecording = true;
            voiceReadyToSend = false;
            voiceWillCancel = false;
            recordingStartTime = System.currentTimeMillis();

            voiceRecordingPanel.setVisibility(View.VISIBLE);
            txtRecording.setText("Recording voice...");
            txtRecordingTime.setText("00:00");
            // Switches the panel into recording mode: the preview controls are hidden and the mic
            // and timer are shown.
            btnPlayVoice.setVisibility(View.GONE);
            btnRemoveVoice.setVisibility(View.GONE);
            btnSendVoice.setVisibility(View.GONE);
            imgRecordingMic.setVisibility(View.VISIBLE);
            txtRecordingTime.setVisibility(View.VISIBLE);

            // Removing the timer before posting it keeps a single timer chain running.
            recordingHandler.removeCallbacks(recordingTimer);
            recordingHandler.post(recordingTimer);

            // Background tints exist from API 21, so on older devices the red recording cue is
            // skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btnVoice.setBackgroundTintList(ColorStateList.valueOf(Color.RED));
            }

        } catch (Exception e) {

            e.printStackTrace();
            // A recorder that failed to prepare or start is released here; the next press makes a
            // new one.
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            Toast.makeText(ChatActivity.this, "Unable to start recording", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("SetTextI18n")
    private void checkVoiceCancel(float x, float y) {

        if (!isRecording) return;

        // Tests the touch point against the button's screen rectangle, edges included. For
        // example, a button at left 900 with width 120 ends at 1020, so a finger at x 1050 sets
        // voiceWillCancel.
        int[] location = new int[2];
        btnVoice.getLocationOnScreen(location);

        int left = location[0];
        int top = location[1];
        int right = left + btnVoice.getWidth();
        int bottom = top + btnVoice.getHeight();

        boolean inside = x >= left && x <= right && y >= top && y <= bottom;

        // Releasing outside the mic button discards the recording
        voiceWillCancel = !inside;

        if (inside) {
            txtRecording.setText("Recording voice...");
        } else {
            txtRecording.setText("Release to cancel");
        }
    }

    /**
     * Ends in one of three ways: the clip is discarded after a drag-off, deleted as too short, or
     * shown for preview.
     */
    private void finishVoiceRecording() {

        if (!isRecording) return;

        if (voiceWillCancel) {

            stopMediaRecorder();
            deleteVoiceFile();
            hideVoicePanel();
            voiceWillCancel = false;
            Toast.makeText(ChatActivity.this, "Voice recording cancelled", Toast.LENGTH_SHORT).show();
            return;
        }

        // The duration is read before the recorder stops. For example, a release after 800 ms is
        // under 1000, so the file is deleted and the panel hidden.
        long duration = System.currentTimeMillis() - recordingStartTime;

        stopMediaRecorder();

        if (duration < 1000) {

            deleteVoiceFile();
            Toast.makeText(ChatActivity.this, "Hold longer to record", Toast.LENGTH_SHORT).show();
            hideVoicePanel();
            return;
        }

        showVoicePreview();
    }

    @SuppressLint("SetTextI18n")
    private void showVoicePreview() {

        // The panel stays visible with the time frozen at its last tick, and the mic icon gives
        // way to play, remove and send.
        voiceReadyToSend = true;
        txtRecording.setText("Voice message ready");
        recordingHandler.removeCallbacks(recordingTimer);

        btnPlayVoice.setVisibility(View.VISIBLE);
        btnRemoveVoice.setVisibility(View.VISIBLE);
        btnSendVoice.setVisibility(View.VISIBLE);
        imgRecordingMic.setVisibility(View.GONE);
    }

    /**
     * Reached only through ACTION_CANCEL; it does the same work as the drag-off branch of
     * finishVoiceRecording.
     */
    private void cancelVoiceRecording() {

        if (!isRecording) return;

        stopMediaRecorder();
        deleteVoiceFile();
        hideVoicePanel();

        Toast.makeText(ChatActivity.this, "Voice recording cancelled", Toast.LENGTH_SHORT).show();
    }

    /**
     * stop() and release() each sit in their own try block, so release still runs when stop()
     * throws, as MediaRecorder does when it stops before any valid audio was captured.
     */
    private void stopMediaRecorder() {

        recordingHandler.removeCallbacks(recordingTimer);

        if (mediaRecorder != null) {

            try {
                mediaRecorder.stop();
            } catch (Exception ignored) {
            }

            try {
                mediaRecorder.release();
            } catch (Exception ignored) {
            }

            mediaRecorder = null;
        }

        isRecording = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnVoice.setBackgroundTintList(null);
        }
    }

    private void deleteVoiceFile() {

        // The ready flag is cleared first, so the send button does nothing afterwards even if the
        // file delete fails.
        voiceReadyToSend = false;

        if (voiceFile != null) {

            if (voiceFile.exists()) {
                voiceFile.delete();
            }

            voiceFile = null;
        }

        // The preview player is also stopped and released here, so it never plays a deleted file.
        if (voicePlayer != null) {

            try {
                voicePlayer.stop();
            } catch (Exception ignored) {
            }

            voicePlayer.release();
            voicePlayer = null;
        }
    }

    @SuppressLint("SetTextI18n")
    private void hideVoicePanel() {

        // Puts every panel control back to its recording-mode default, so the panel starts from
        // the same layout the next time it is shown.
        voiceRecordingPanel.setVisibility(View.GONE);
        btnPlayVoice.setVisibility(View.GONE);
        btnRemoveVoice.setVisibility(View.GONE);
        btnSendVoice.setVisibility(View.GONE);
        imgRecordingMic.setVisibility(View.VISIBLE);
        txtRecording.setText("Recording voice...");
        txtRecordingTime.setText("00:00");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnVoice.setBackgroundTintList(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A grant only shows a hint; recording starts on the next press of the mic button.
        if (requestCode == REQ_RECORD_AUDIO) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Toast.makeText(
                        this,
                        "Microphone ready. Hold the mic button to record.",
                        Toast.LENGTH_SHORT
                ).show();

            } else {

                Toast.makeText(
                        this,
                        "Microphone permission is required",
                        Toast.LENGTH_SHORT
                ).show();
            }
        }
    }

    private void uploadVoiceMessage() {

        // Checks that the conversation id is positive and that the clip still exists on disk
        // before building the request.
        if (conversationId <= 0 || voiceFile == null || !voiceFile.exists()) {
            Toast.makeText(ChatActivity.this, "Voice file not found", Toast.LENGTH_SHORT).show();
            return;
        }

        // The multipart request carries the conversation id as a plain-text part and the clip as a
        // part named "voice". That part gets a fresh timestamped file name, separate from the
        // local file's name.
        RequestBody conversationPart = RequestBody.create(
                MediaType.parse("text/plain"),
                String.valueOf(conversationId)
        );

        RequestBody voicePart = RequestBody.create(
                MediaType.parse("audio/mp4"),
                voiceFile
        );

        MultipartBody.Part body = MultipartBody.Part.createFormData(
                "voice",
                "voice_" + System.currentTimeMillis() + ".m4a",
                voicePart
        );

        // The button stays disabled until one of the callbacks runs, so taps made during the
        // upload are ignored.
        btnSendVoice.setEnabled(false);

        apiService.uploadChatVoice(token, conversationPart, body).enqueue(new Callback<ChatSendResponse>() {

            @Override
            public void onResponse(Call<ChatSendResponse> call, Response<ChatSendResponse> response) {

                btnSendVoice.setEnabled(true);

                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(
                            ChatActivity.this,
                            "Voice upload failed: HTTP " + response.code(),
                            Toast.LENGTH_SHORT
                    ).show();
                    return;
                }

                ChatSendResponse res = response.body();

                // Only a success flag from the server removes the local clip and the panel; a
                // failure keeps the preview so the user can retry.
                if (res.isSuccess()) {

                    deleteVoiceFile();
                    hideVoicePanel();
                    loadMessages();

                } else {
                    Toast.makeText(ChatActivity.this, res.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ChatSendResponse> call, Throwable t) {

                btnSendVoice.setEnabled(true);

                Toast.makeText(
                        ChatActivity.this,
                        "Voice upload failed: " + t.getMessage(),
                        Toast.LENGTH_LONG
                ).show();
            }
        });
    }

    /**
     * Fetches only messages newer than the adapter's last id. The call returns at once if the
     * conversation is not loaded or a fetch is already running.
     */
    private void loadMessages() {

        if (conversationId <= 0 || loadingMessages) {
            return;
        }

        loadingMessages = true;

        // Passes the id the adapter reports for its last message, so each request asks only for
        // messages after that one.
        long afterId = chatAdapter.getLastMessageId();

        apiService.getChatMessages(token, conversationId, afterId).enqueue(new Callback<ChatMessagesResponse>() {

            @Override
            public void onResponse(Call<ChatMessagesResponse> call, Response<ChatMessagesResponse> response) {

                // The flag is reset before any check, so every outcome lets the next poll run.
                loadingMessages = false;

                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }

                ChatMessagesResponse data = response.body();

                if (!data.isSuccess() || data.getData() == null || data.getData().isEmpty()) {
                    return;
                }

                // Scrolls only when addMessages changed the item count, or on the first batch. For
                // example, 10 items growing to 13 scrolls to position 12.
                int oldCount = chatAdapter.getItemCountValue();
                chatAdapter.addMessages(data.getData());
                int newCount = chatAdapter.getItemCountValue();

                if (firstLoad) {
                    recyclerChat.scrollToPosition(newCount - 1);
                    firstLoad = false;
                } else if (newCount > oldCount) {
                    recyclerChat.scrollToPosition(newCount - 1);
                }

                // Marks the chat read only when the new batch holds a message whose sender type is
                // "admin", compared without case; one request covers the whole batch.
                boolean hasAdminMessage = false;

                for (ChatMessage message : data.getData()) {
                    if ("admin".equalsIgnoreCase(message.getSender_type())) {
                        hasAdminMessage = true;
                        break;
                    }
                }

                if (hasAdminMessage) {
                    markMessagesRead();
                }
            }

            @Override
            public void onFailure(Call<ChatMessagesResponse> call, Throwable t) {
                loadingMessages = false;
            }
        });
    }

    private void sendTextMessage() {

        // The text is trimmed, so a message of only spaces is dropped without a request.
        String message = edtMessage.getText().toString().trim();

        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (conversationId <= 0) {
            Toast.makeText(ChatActivity.this, "Chat is not ready.", Toast.LENGTH_SHORT).show();
            return;
        }

        btnSend.setEnabled(false);

        apiService.sendChatMessage(token, conversationId, "text", message).enqueue(new Callback<ChatSendResponse>() {

            @Override
            public void onResponse(Call<ChatSendResponse> call, Response<ChatSendResponse> response) {

                btnSend.setEnabled(true);

                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(ChatActivity.this, "Message failed.", Toast.LENGTH_SHORT).show();
                    return;
                }

                ChatSendResponse data = response.body();

                if (data.isSuccess()) {
                    edtMessage.setText("");
                    // If a poll is already in flight, this fetch returns at once and the next poll
                    // picks up the sent message.
                    loadMessages();
                } else {
                    Toast.makeText(ChatActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ChatSendResponse> call, Throwable t) {
                btnSend.setEnabled(true);
                Toast.makeText(ChatActivity.this, "Network error.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on a successful pick that carries a content Uri; a cancelled picker does
        // nothing.
        if (requestCode == REQ_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadImage(data.getData());
        }
    }

    /**
     * Copies the picked content into a cache file first, because the request body is built from a
     * File. Any exception thrown while copying or building the request ends in the outer catch.
     */
    private void uploadImage(Uri uri) {

        if (conversationId <= 0) {
            Toast.makeText(ChatActivity.this, "Chat is not ready.", Toast.LENGTH_SHORT).show();
            return;
        }

        try {

            File imageFile = createTempFileFromUri(uri);

            if (imageFile == null) {
                Toast.makeText(ChatActivity.this, "Unable to read image.", Toast.LENGTH_SHORT).show();
                return;
            }

            RequestBody conversationPart = RequestBody.create(
                    MediaType.parse("text/plain"),
                    String.valueOf(conversationId)
            );

            RequestBody imagePart = RequestBody.create(
                    MediaType.parse("image/*"),
                    imageFile
            );

            MultipartBody.Part body = MultipartBody.Part.createFormData(
                    "image",
                    imageFile.getName(),
                    imagePart
            );

            // The pick button stays disabled until one of the upload callbacks runs.
            btnPickImage.setEnabled(false);

            apiService.uploadChatImage(token, conversationPart, body).enqueue(new Callback<ChatSendResponse>() {

                @Override
                public void onResponse(Call<ChatSendResponse> call, Response<ChatSendResponse> response) {

                    btnPickImage.setEnabled(true);

                    if (!response.isSuccessful() || response.body() == null) {
                        Toast.makeText(ChatActivity.this, "Image upload failed.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    ChatSendResponse res = response.body();

                    if (res.isSuccess()) {
                        loadMessages();
                    } else {
                        Toast.makeText(ChatActivity.this, res.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ChatSendResponse> call, Throwable t) {
                    btnPickImage.setEnabled(true);
                    Toast.makeText(ChatActivity.this, "Image upload failed.", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            Toast.makeText(ChatActivity.this, "Unable to select image.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the content behind the Uri into a cache file with a .jpg name, whatever the content's
     * real type. It returns null when the resolver gives no stream, and an IOException from the
     * copy goes up to uploadImage.
     */
    private File createTempFileFromUri(Uri uri) throws IOException {

        String fileName = "chat_" + System.currentTimeMillis() + ".jpg";
        File file = new File(getCacheDir(), fileName);

        InputStream inputStream = getContentResolver().openInputStream(uri);

        if (inputStream == null) {
            return null;
        }

        // Both streams close even when the copy fails partway.
        try (inputStream; FileOutputStream outputStream = new FileOutputStream(file)) {

            // Copies in 8 KiB chunks until read returns -1; for example, 20,000 bytes are copied
            // as 8192, 8192 and 3616.
            byte[] buffer = new byte[8192];
            int length;

            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
        }

        return file;
    }

    /**
     * Sends the request and ignores the result; a failure is not retried until another batch
     * brings an admin message.
     */
    private void markMessagesRead() {

        if (conversationId <= 0) {
            return;
        }

        apiService.markChatRead(token, conversationId).enqueue(new Callback<ChatSendResponse>() {

            @Override
            public void onResponse(Call<ChatSendResponse> call, Response<ChatSendResponse> response) {
            }

            @Override
            public void onFailure(Call<ChatSendResponse> call, Throwable t) {
            }
        });
    }

    private void startPolling() {
        // Removing the runnable before posting keeps one polling chain, even when onResume and the
        // conversation callback both start polling.
        handler.removeCallbacks(pollingRunnable);
        handler.postDelayed(pollingRunnable, 2000);
    }

    private void stopPolling() {
        handler.removeCallbacks(pollingRunnable);
    }

    /**
     * On first creation conversationId is still zero, so the conversation callback starts polling;
     * later resumes restart it here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (conversationId > 0) {
            startPolling();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling stops while the screen is not in the foreground.
        stopPolling();
    }

    @Override
    protected void onDestroy() {
        // Stops polling and any running recording, then releases the recorder and the preview
        // player before the activity goes away.
        stopPolling();

        if (isRecording) {
            stopMediaRecorder();
        }

        if (mediaRecorder != null) {

            try {
                mediaRecorder.release();
            } catch (Exception ignored) {
            }

            mediaRecorder = null;
        }

        if (voicePlayer != null) {

            try {
                voicePlayer.stop();
            } catch (Exception ignored) {
            }

            voicePlayer.release();
            voicePlayer = null;
        }

        super.onDestroy();
    }
}
