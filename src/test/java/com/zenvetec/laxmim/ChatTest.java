/*
 * Tests ChatActivity through real Retrofit calls to the server field inherited from StandIn. Each
 * test logs in or stores a token, opens the chat, and drives it by clicks, typed text, mic touch
 * events and a picked content URI. It then checks list rows, toasts, cache files and the calls the
 * server counted. RecorderThatWrites makes a stopped recording leave bytes on disk so a voice note
 * can be uploaded. messages() fetches the stored conversation over the api to compare with the
 * screen.
 */
package com.zenvetec.laxmim;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenvetec.laxmim.api.RetrofitClient;
import com.zenvetec.laxmim.api.api;
import com.zenvetec.laxmim.model.ChatMessage;
import com.zenvetec.laxmim.storage.ShareprefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registers the recorder shadow for every test in this class, in place of Robolectric's default
 * MediaRecorder shadow.
 */
@Config(shadows = ChatTest.RecorderThatWrites.class)
public class ChatTest extends StandIn {

    /**
     * These exact bytes are written as each recorded take. The voice test later requires the
     * served file to equal them byte for byte.
     */
    static final byte[] VOICE = {0, 0, 0, 24, 'f', 't', 'y', 'p'};

    /** The device's recorder: leaves a take in the output file when it stops. */
    @Implements(MediaRecorder.class)
    public static class RecorderThatWrites extends ShadowMediaRecorder {
        /**
         * The shadow's own stop runs first, and then the take is written to the recorder's output
         * path, so the activity finds a file there to upload.
         */
        @Implementation
        protected void stop() {
            super.stop();
            try {
                Files.write(new File(getOutputPath()).toPath(), VOICE);
            } catch (Exception e) {
                // Wrapping the checked exception makes a failed write fail the test instead of
                // being swallowed.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Kept in a field so that the helpers below can reach the open activity's views.
     */
    private ChatActivity chat;

    /**
     * Every test that uses this helper starts only after the list reports exactly one row, the
     * greeting. Tests without a login build the activity themselves.
     */
    private ChatActivity openChat() throws Exception {
        logIn();
        chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        waitFor(() -> items() == 1);
        return chat;
    }

    private int items() {
        // Counts the adapter's items rather than laid-out children, so rows that are off screen
        // still count.
        return ((RecyclerView) chat.findViewById(R.id.recyclerChat)).getAdapter().getItemCount();
    }

    /**
     * Creates and binds a fresh holder for the position, the same way RecyclerView does. This lets
     * a row's views be read whether or not they are on screen.
     */
    private View row(int position) {
        RecyclerView list = chat.findViewById(R.id.recyclerChat);
        RecyclerView.Adapter adapter = list.getAdapter();
        // The item's view type is requested first, so the holder gets the layout the adapter
        // chooses for that item.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Fills the input and clicks send the way a user would; what the send does is left to the
     * activity.
     */
    private void type(String message) {
        ((EditText) chat.findViewById(R.id.edtMessage)).setText(message);
        chat.findViewById(R.id.btnSend).performClick();
    }

    /**
     * With inside true, the touch lands on the mic's centre in screen coordinates. With inside
     * false it lands at -500,-500, outside any view, which stands for dragging off the button.
     */
    private void touchMic(int action, boolean inside) {
        View mic = chat.findViewById(R.id.btnVoice);
        int[] at = new int[2];
        mic.getLocationOnScreen(at);
        float x = inside ? at[0] + mic.getWidth() / 2f : -500;
        float y = inside ? at[1] + mic.getHeight() / 2f : -500;
        // The event is dispatched straight to the mic, so its touch handling sees it without going
        // through the window.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * execute runs synchronously on the test thread and returns what the server holds now,
     * independent of the screen.
     */
    private static List<ChatMessage> messages() throws Exception {
        return RetrofitClient.getRetrofit().create(api.class).getChatMessages(TOKEN, 1, 0).execute().body().getData();
    }

    /**
     * The greeting row must show its text and a time, and one chatRead call must mark it read.
     * Then a message sent through the api, outside the activity, must appear once the clock moves
     * on, which shows the screen polls. The read count stays at one afterwards.
     */
    @Test
    public void openingListsTheConversationPollsForMoreAndMarksSupportMessagesRead() throws Exception {
        openChat();
        View greeting = row(0);
        assertEquals("Hello! How can we help you?", text(greeting, R.id.txtAdminMessage));
        assertTrue(text(greeting, R.id.txtAdminTime).length() > 0);
        waitFor(() -> count("POST /chatRead.php") == 1);
        assertEquals(1, messages().get(0).getIs_read());

        RetrofitClient.getRetrofit().create(api.class).sendChatMessage(TOKEN, 1, "text", "Sent from my tablet").execute();
        // idleFor moves the main looper's clock forward two seconds and runs any delayed task that
        // falls due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> items() == 2);
        assertEquals("Sent from my tablet", text(row(1), R.id.txtUserMessage));
        assertEquals(1, count("POST /chatRead.php"));
    }

    /**
     * A sent text must appear as the second row, on the user side, and the input box must be empty
     * afterwards.
     */
    @Test
    public void sentTextIsListedAfterTheSend() throws Exception {
        openChat();
        type("Is my withdrawal done?");
        waitFor(() -> items() == 2);
        assertEquals("Is my withdrawal done?", text(row(1), R.id.txtUserMessage));
        assertEquals("", ((EditText) chat.findViewById(R.id.edtMessage)).getText().toString());
    }

    /**
     * Text of only spaces must send nothing. A send refused by the server must keep the typed text
     * and add no row.
     */
    @Test
    public void blankTextSendsNothingAndARefusedSendKeepsTheText() throws Exception {
        openChat();
        type("   ");
        // The 200 ms sleep gives any wrongly sent request time to reach the server before the
        // count is checked.
        Thread.sleep(200);
        assertEquals(0, count("POST /chatSend.php"));

        // Changes the first user's token in the server's data, so the token the app holds no
        // longer matches and the next send is refused.
        JsonObject user = server.data.getAsJsonArray("users").get(0).getAsJsonObject();
        user.addProperty("token", "tok-rotated");
        type("Hello");
        waitFor(() -> "Invalid token".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Hello", ((EditText) chat.findViewById(R.id.edtMessage)).getText().toString());
        assertEquals(1, items());
    }

    @Test
    public void aPickedImageIsCopiedUploadedAndListedFromTheStandIn() throws Exception {
        openChat();
        chat.findViewById(R.id.btnPickImage).performClick();
        // The click starts a chooser; the intent it wraps must be GET_CONTENT for image types.
        Intent chooser = shadowOf(chat).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        byte[] image;
        // The bytes of slide1.png from StandInServer.DIR serve as the picked image, so the upload
        // can be compared byte for byte.
        try (InputStream in = Files.newInputStream(standin.StandInServer.DIR.resolve("slide1.png"))) {
            image = in.readAllBytes();
        }
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registering the stream lets the activity open the content URI through its
        // ContentResolver as it would on a device.
        shadowOf(chat.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));
        shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // The activity must copy the picked content into its cache directory as exactly one file
        // whose name starts with chat_.
        assertTrue(new File(chat.getCacheDir().getPath()).list((dir, name) -> name.startsWith("chat_")).length == 1);

        waitFor(() -> items() == 2);
        View row = row(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgUserMessage).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.txtUserMessage).getVisibility());
        // Takes the image path the server stored, waits until a GET for that path has reached the
        // server, then downloads it. Matching bytes prove the image was uploaded unchanged.
        String path = messages().get(1).getImage();
        waitFor(() -> count("GET /" + path) > 0);
        try (InputStream served = new URL(server.url() + path).openStream()) {
            assertArrayEquals(image, served.readAllBytes());
        }
    }

    @Test
    public void aHeldVoiceNoteIsPreviewedSentAndPlayedFromTheStandIn() throws Exception {
        openChat();
        // The permission is granted first; without it the touch only asks for permission, as the
        // permission test checks.
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        touchMic(MotionEvent.ACTION_DOWN, true);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.voiceRecordingPanel).getVisibility());
        // The hold lasts over a second, whereas the immediate release in the discard test is
        // refused as too short.
        Thread.sleep(1100);
        touchMic(MotionEvent.ACTION_UP, true);
        // A release inside the mic keeps the take for preview, with its play, remove and send
        // buttons showing.
        assertEquals("Voice message ready", text(chat.getWindow().getDecorView(), R.id.txtRecording));
        for (int id : new int[]{R.id.btnPlayVoice, R.id.btnRemoveVoice, R.id.btnSendVoice}) {
            assertEquals(View.VISIBLE, chat.findViewById(id).getVisibility());
        }

        chat.findViewById(R.id.btnSendVoice).performClick();
        waitFor(() -> items() == 2);
        assertEquals(View.GONE, chat.findViewById(R.id.voiceRecordingPanel).getVisibility());
        // The served voice file must equal VOICE, which proves that the bytes RecorderThatWrites
        // left on disk were uploaded unchanged.
        String url = server.url() + messages().get(1).getVoice();
        try (InputStream served = new URL(url).openStream()) {
            assertArrayEquals(VOICE, served.readAllBytes());
        }

        // ShadowMediaPlayer can prepare this URL only once media info is registered for it: a
        // duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Captures the shadow of the player that the row creates, so its state can be read after
        // the click.
        ShadowMediaPlayer.setCreateListener((MediaPlayer created, ShadowMediaPlayer shadow) -> player[0] = shadow);
        View row = row(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.voiceUserLayout).getVisibility());
        row.findViewById(R.id.btnPlayUserVoice).performClick();
        // Running the main looper carries out the steps the click posted, after which the player
        // must be STARTED.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
    }

    /**
     * Moving off the mic switches the hint, and releasing outside cancels even after a long hold.
     * An immediate press and release is refused as too short. Neither case leaves a voice_ file in
     * the cache.
     */
    @Test
    public void releasingOutsideTheMicOrAShortTakeDiscardsIt() throws Exception {
        openChat();
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        touchMic(MotionEvent.ACTION_DOWN, true);
        touchMic(MotionEvent.ACTION_MOVE, false);
        assertEquals("Release to cancel", text(chat.getWindow().getDecorView(), R.id.txtRecording));
        Thread.sleep(1100);
        touchMic(MotionEvent.ACTION_UP, false);
        assertEquals("Voice recording cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, chat.findViewById(R.id.voiceRecordingPanel).getVisibility());

        touchMic(MotionEvent.ACTION_DOWN, true);
        touchMic(MotionEvent.ACTION_UP, true);
        assertEquals("Hold longer to record", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, chat.findViewById(R.id.voiceRecordingPanel).getVisibility());
        assertEquals(0, chat.getCacheDir().list((dir, name) -> name.startsWith("voice_")).length);
    }

    /**
     * Without RECORD_AUDIO, a mic press must request that permission and leave the recording panel
     * hidden.
     */
    @Test
    public void withoutTheMicrophonePermissionItIsAskedFor() throws Exception {
        openChat();
        touchMic(MotionEvent.ACTION_DOWN, true);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(chat).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.GONE, chat.findViewById(R.id.voiceRecordingPanel).getVisibility());
    }

    /**
     * With no logIn, no token is stored, so the activity must toast and finish. The sleep gives
     * any stray request time to arrive before the server's call list is checked as empty.
     */
    @Test
    public void withNoStoredTokenTheSessionHasExpired() throws Exception {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        assertEquals("Session expired. Please login again.", ShadowToast.getTextOfLatestToast());
        assertTrue(chat.isFinishing());
        Thread.sleep(200);
        assertTrue(server.calls.isEmpty());
    }

    /**
     * An unknown token makes the conversation lookup fail with "Invalid token". A send after that
     * must be refused locally with "Chat is not ready." and must reach no server.
     */
    @Test
    public void beforeTheConversationIsResolvedSendingIsNotReady() throws Exception {
        ShareprefManager.setExamData("TOKEN", "tok-unknown", app());
        chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        waitFor(() -> "Invalid token".equals(ShadowToast.getTextOfLatestToast()));
        type("Hello");
        assertEquals("Chat is not ready.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("POST /chatSend.php"));
    }
}
