/*
 * Renders a growing list of chat messages as user or admin rows, picking the row layout from each
 * message's sender_type. Each bound row shows exactly one of an image, a voice player or plain
 * text, plus the raw timestamp. Relative media paths are joined to the base URL from NativeHelper;
 * images load through Picasso. Voice clips share one MediaPlayer, so at most one clip plays at a
 * time, and currentlyPlayingButton tracks which row's button shows the pause icon. Messages are
 * only ever appended through addMessages, and getLastMessageId reports the id of the newest one.
 */
package com.zenvetec.laxmim.ZENVETECAdapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetec.laxmim.NativeHelper;
import com.zenvetec.laxmim.R;
import com.zenvetec.laxmim.model.ChatMessage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder to pick the
     * layout.
     */
    private static final int TYPE_USER = 1;
    private static final int TYPE_ADMIN = 2;

    /**
     * Append-only backing list owned by the adapter; getItemCount and getItemCountValue both read
     * its size.
     */
    private final List<ChatMessage> messages = new ArrayList<>();
    private final Context context;

    /**
     * Shared player for every row; null whenever no clip is loaded or playing.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The button now showing the pause icon, so a new tap elsewhere can reset it to play.
     */
    private ImageView currentlyPlayingButton;

    public ChatAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null or empty input returns early, so no empty range is announced. The insert start is
     * computed after addAll: with 5 existing and 3 new, size is 8 and the range is (5, 3).
     */
    public void addMessages(List<ChatMessage> newMessages) {
        if (newMessages == null || newMessages.isEmpty()) return;
        messages.addAll(newMessages);
        notifyItemRangeInserted(messages.size() - newMessages.size(), newMessages.size());
    }

    public int getItemCountValue() {
        return messages.size();
    }

    /**
     * Returns the id of the last appended element, not the largest id, and 0 for an empty list.
     */
    public long getLastMessageId() {
        if (messages.isEmpty()) return 0;
        return messages.get(messages.size() - 1).getId();
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage message = messages.get(position);
        if ("user".equalsIgnoreCase(message.getSender_type())) {
            return TYPE_USER;
        }
        return TYPE_ADMIN;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == TYPE_USER) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_chat_user, parent, false);

            return new UserViewHolder(view);
        }

        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_chat_admin, parent, false);

        return new AdminViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatMessage message = messages.get(position);

        if (holder instanceof UserViewHolder) {
            bindUserMessage((UserViewHolder) holder, message);
        } else {
            bindAdminMessage((AdminViewHolder) holder, message);
        }
    }

    /**
     * All three content views are hidden first because holders are recycled and may still show a
     * previous message's content. Image wins over voice, and voice over text: a message typed
     * "text" that carries a non-blank image still shows the image.
     */
    private void bindUserMessage(UserViewHolder holder, ChatMessage message) {

        holder.txtMessage.setVisibility(View.GONE);
        holder.imgMessage.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);

        String type = message.getMessage_type();
        String voice = message.getVoice();
        String image = message.getImage();

        if ("image".equalsIgnoreCase(type) || (image != null && !image.trim().isEmpty())) {
            holder.imgMessage.setVisibility(View.VISIBLE);
            loadImage(holder.imgMessage, image);
        } else if ("voice".equalsIgnoreCase(type) || "audio".equalsIgnoreCase(type)
                || (voice != null && !voice.trim().isEmpty())) {

            holder.voiceLayout.setVisibility(View.VISIBLE);
            setupVoiceButton(holder.btnPlayVoice, voice);

        } else {
            holder.txtMessage.setVisibility(View.VISIBLE);
            holder.txtMessage.setText(message.getMessage() == null ? "" : message.getMessage());
        }

        // created_at is shown as received, with no formatting; null becomes empty.
        holder.txtTime.setText(message.getCreated_at() != null ? message.getCreated_at() : "");
    }

    /**
     * Same selection rules as bindUserMessage, applied to the admin holder's views; the two
     * methods must be kept in step when either changes.
     */
    private void bindAdminMessage(AdminViewHolder holder, ChatMessage message) {

        holder.txtMessage.setVisibility(View.GONE);
        holder.imgMessage.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);

        String type = message.getMessage_type();
        String voice = message.getVoice();
        String image = message.getImage();

        if ("image".equalsIgnoreCase(type) || (image != null && !image.trim().isEmpty())) {
            holder.imgMessage.setVisibility(View.VISIBLE);
            loadImage(holder.imgMessage, image);
        } else if ("voice".equalsIgnoreCase(type) || "audio".equalsIgnoreCase(type)
                || (voice != null && !voice.trim().isEmpty())) {

            holder.voiceLayout.setVisibility(View.VISIBLE);
            setupVoiceButton(holder.btnPlayVoice, voice);

        } else {
            holder.txtMessage.setVisibility(View.VISIBLE);
            holder.txtMessage.setText(message.getMessage() == null ? "" : message.getMessage());
        }

        holder.txtTime.setText(message.getCreated_at() != null ? message.getCreated_at() : "");
    }

    private void setupVoiceButton(ImageView button, String url) {
        // Each bind resets the icon to play, so a recycled button never keeps a stale pause icon
        // from its previous message.
        button.setImageResource(android.R.drawable.ic_media_play);

        button.setOnClickListener(v -> {
            // The URL is checked at tap time, not bind time, so rows whose voice is null or blank
            // still show the player and only toast when tapped.
            if (url == null || url.trim().isEmpty()) {
                Toast.makeText(context, "Voice file not available", Toast.LENGTH_SHORT).show();
                return;
            }

            playVoice(button, buildUrl(url.trim()));
        });
    }

    private void playVoice(ImageView button, String audioUrl) {

        // Stop any current playback; tapping the playing button again only stops it
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception ignored) {
            }

            mediaPlayer.release();
            mediaPlayer = null;

            if (currentlyPlayingButton != null) {
                currentlyPlayingButton.setImageResource(android.R.drawable.ic_media_play);
            }

            // Reference comparison: a second tap on the same ImageView stops playback and returns
            // without starting again.
            if (currentlyPlayingButton == button) {
                currentlyPlayingButton = null;
                return;
            }
        }

        try {
            // The pause icon and currentlyPlayingButton are set before preparing, because
            // prepareAsync returns at once and playback begins later in the prepared listener.
            button.setImageResource(android.R.drawable.ic_media_pause);
            currentlyPlayingButton = button;

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(context, Uri.parse(audioUrl));

            mediaPlayer.setOnPreparedListener(mp -> mp.start());

            // After a clip ends, the player is released and both shared fields are cleared, so the
            // next tap builds a fresh player.
            mediaPlayer.setOnCompletionListener(mp -> {
                button.setImageResource(android.R.drawable.ic_media_play);
                mp.release();
                mediaPlayer = null;
                currentlyPlayingButton = null;
            });

            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                button.setImageResource(android.R.drawable.ic_media_play);
                Toast.makeText(context, "Unable to play voice", Toast.LENGTH_SHORT).show();
                mp.release();
                mediaPlayer = null;
                currentlyPlayingButton = null;
                return true;
            });

            mediaPlayer.prepareAsync();

        } catch (Exception e) {
            e.printStackTrace();
            button.setImageResource(android.R.drawable.ic_media_play);
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = null;
            currentlyPlayingButton = null;
            Toast.makeText(context, "Unable to play voice", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A blank path hides the image view even though the caller has just shown it; otherwise the
     * launcher icon serves as both placeholder and error image.
     */
    private void loadImage(ImageView imageView, String path) {

        if (path == null || path.trim().isEmpty()) {
            imageView.setVisibility(View.GONE);
            return;
        }

        String imageUrl = buildUrl(path.trim());

        Picasso.with(context)
                .load(imageUrl)
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(imageView);
    }

    private String buildUrl(String path) {

        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }

        NativeHelper helper = new NativeHelper();
        String baseUrl = helper.getBaseUrl();

        if (baseUrl == null) {
            return path;
        }

        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }

        if (path.startsWith("/")) {
            path = path.substring(1);
        }

        return baseUrl + path;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Looks up the user row's views once; the bind methods show and hide them per message.
     */
    static class UserViewHolder extends RecyclerView.ViewHolder {

        TextView txtMessage;
        TextView txtTime;
        ImageView imgMessage;
        LinearLayout voiceLayout;
        ImageView btnPlayVoice;

        UserViewHolder(@NonNull View itemView) {
            super(itemView);

            txtMessage = itemView.findViewById(R.id.txtUserMessage);
            txtTime = itemView.findViewById(R.id.txtUserTime);
            imgMessage = itemView.findViewById(R.id.imgUserMessage);
            voiceLayout = itemView.findViewById(R.id.voiceUserLayout);
            btnPlayVoice = itemView.findViewById(R.id.btnPlayUserVoice);
        }
    }

    static class AdminViewHolder extends RecyclerView.ViewHolder {

        TextView txtMessage;
        TextView txtTime;
        ImageView imgMessage;
        LinearLayout voiceLayout;
        ImageView btnPlayVoice;

        AdminViewHolder(@NonNull View itemView) {
            super(itemView);

            txtMessage = itemView.findViewById(R.id.txtAdminMessage);
            txtTime = itemView.findViewById(R.id.txtAdminTime);
            imgMessage = itemView.findViewById(R.id.imgAdminMessage);
            voiceLayout = itemView.findViewById(R.id.voiceAdminLayout);
            btnPlayVoice = itemView.findViewById(R.id.btnPlayAdminVoice);
        }
    }
}
