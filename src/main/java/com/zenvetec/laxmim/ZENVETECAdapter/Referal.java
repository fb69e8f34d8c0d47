/*
 * Lists dashboard games with name, result, open and close times, and a status label derived from
 * market_status and the current clock compared with close_time. The list is sorted on construction
 * and in set_list by getMarketPriority, so running markets come first, then markets closed for
 * today, then holidays. The play button's action depends on dashboardState and on the market state
 * worked out during binding; holiday and closed taps go to the listener set through
 * setOnItemClickListener. The chart area always opens webactivity.
 */
package com.zenvetec.laxmim.ZENVETECAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetec.laxmim.ZENVETECGameStage;
import com.zenvetec.laxmim.R;
import com.zenvetec.laxmim.api.api;
import com.zenvetec.laxmim.model.DashboardGame;
import com.zenvetec.laxmim.webactivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Referal extends RecyclerView.Adapter<Referal.UserViewHolder> {

    /**
     * mCtx is used for inflation, colors, the vibrator and starting activities; userList is sorted
     * in place.
     */
    private Context mCtx;
    private List<DashboardGame> userList;
    private OnItemClickListener mListener;

    /**
     * Play taps do anything only when dashboardState is "0". Any other value leaves the play
     * button inert.
     */
    String dashboardState;

    private api api;


    /**
     * sortGames runs Collections.sort on the caller's list itself, so the caller sees the
     * reordered list.
     */
    public Referal(Context mCtx, List<DashboardGame> userList, String dashboardState) {

        this.mCtx = mCtx;
        this.userList = userList;
        this.dashboardState = dashboardState;

        sortGames();

    }

    /**
     * Replaces the list reference, sorts it in place and redraws every row, since positions may
     * all change.
     */
    public void set_list(List<DashboardGame> userList) {

        this.userList = userList;

        sortGames();
        notifyDataSetChanged();
    }

    /**
     * Receives the game name when the play button is tapped on a holiday or closed market.
     */
    public interface OnItemClickListener {
        void onViewClick(String person);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    class UserViewHolder extends RecyclerView.ViewHolder {

        ImageView playButton;
        ImageView TextChart;
        View chartLayout;

        TextView TextTime1, TextTime2, TextName, TextResult, TextStatus;

        public UserViewHolder(View itemView, final OnItemClickListener listner) {
            super(itemView);

            TextName = itemView.findViewById(R.id.gamename1);
            TextTime1 = itemView.findViewById(R.id.time1);
            TextTime2 = itemView.findViewById(R.id.time2);
            TextResult = itemView.findViewById(R.id.result);
            TextStatus = itemView.findViewById(R.id.availble);
            playButton = itemView.findViewById(R.id.play);

            chartLayout = itemView.findViewById(R.id.chartLayout);

        }
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mCtx).inflate(R.layout.referal, parent, false);
        return new UserViewHolder(view, mListener);
    }

    /**
     * Wires both click handlers on every bind, so each handler captures the game now at this
     * position.
     */
    public void onBindViewHolder(UserViewHolder holder, int position) {
        final DashboardGame data = userList.get(position);

        holder.TextName.setText(data.getGame_name());

        holder.TextResult.setText(data.getResult());

        holder.chartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(mCtx, webactivity.class);

                i.putExtra("s", "2");

                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mCtx is not an Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                mCtx.startActivity(i);
            }
        });

        holder.TextTime1.setText("OPEN  : " + data.getTime1());
        holder.TextTime2.setText("CLOSE : " + data.getTime2());

        // "" for a holiday or unparsable close time, "1" while running, "2" after today's close;
        // the play handler reads it.
        String marketState = "";

        if (!data.getMarket_status().equals("0")) {
            // Both times are parsed with "HH:mm" onto the same epoch day, so only the clock time
            // is compared. With close "14:30" at 13:05, "13:5" parses to 13:05, which is before
            // the close, so the market is Running. At exactly the closing minute, before() is
            // false and it shows Today Close.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

            try {
                Date closeTime = sdf.parse(data.getClose_time());

                Calendar c = Calendar.getInstance();
                String Hr = String.valueOf(c.get(Calendar.HOUR_OF_DAY)); //hour in 24h format
                String Mm = String.valueOf(c.get(Calendar.MINUTE));

                Date userDate = sdf.parse(Hr + ":" + Mm);

                if (userDate.before(closeTime)) {
                    marketState = "1";

                    holder.playButton.setImageResource(android.R.drawable.ic_media_play);
                    holder.TextStatus.setText("Running");
                    holder.TextStatus.setTextColor(Color.parseColor("#9EFF94"));
                    holder.playButton.setColorFilter(ContextCompat.getColor(mCtx, R.color.theme), android.graphics.PorterDuff.Mode.SRC_IN);

                } else {
                    marketState = "2";

                    holder.playButton.setImageResource(R.drawable.pauseblue);
                    holder.TextStatus.setText("Today Close");
                    holder.TextStatus.setTextColor(Color.parseColor("#FF0000"));
                    holder.playButton.setColorFilter(ContextCompat.getColor(mCtx, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                }

            } catch (ParseException e) {
                e.printStackTrace();
                holder.TextStatus.setText("");
            }

        } else {

            holder.TextStatus.setText("Holiday");
            holder.TextStatus.setTextColor(Color.parseColor("#ffffff"));

            holder.playButton.setImageResource(R.drawable.pauseblue);
            holder.playButton.setColorFilter(ContextCompat.getColor(mCtx, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
        }

        // Copied into a final local so the anonymous click listener can capture it.
        final String finalMarketState = marketState;

        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Holiday, closed and unreadable markets vibrate for 100 ms and pass the game
                // name to mListener. setOnItemClickListener must have been called first. Running
                // markets open the game stage with "para" "0".
                if (dashboardState.equals("0")) {

                    if (data.getMarket_status().equals("0")) {

                        mListener.onViewClick(data.getGame_name());

                        Vibrator vibe = (Vibrator) mCtx.getSystemService(Context.VIBRATOR_SERVICE);
                        vibe.vibrate(100);

                    } else if (!finalMarketState.equals("1")) {

                        Vibrator vibe = (Vibrator) mCtx.getSystemService(Context.VIBRATOR_SERVICE);
                        vibe.vibrate(100);

                        mListener.onViewClick(data.getGame_name());

                    } else {

                        Intent i = new Intent(mCtx, ZENVETECGameStage.class);

                        i.putExtra("gamename", data.getGame_name());
                        i.putExtra("opentime", data.getOpen_time());
                        i.putExtra("closetime", data.getClose_time());
                        i.putExtra("para", "0");

                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        mCtx.startActivity(i);
                    }
                }
            }
        });
    }

    /**
     * Returns 2 for a holiday, 0 while the current minute is before close_time, and 1 after it or
     * on any parse error, including a null or malformed close time. Parsing is strict, in
     * Locale.US, with the current time zero-padded: at 9:05 the text is "09:05", so with close
     * "22:00" the result is 0.
     */
    private int getMarketPriority(DashboardGame game) {

        if ("0".equals(game.getMarket_status())) {
            return 2;
        }

        boolean isLive;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
            sdf.setLenient(false);

            Date closeTime = sdf.parse(game.getClose_time());

            Calendar calendar = Calendar.getInstance();

            String currentTimeText = String.format(Locale.US,"%02d:%02d",  calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

            Date currentTime = sdf.parse(currentTimeText);

            isLive = currentTime.before(closeTime);

        } catch (Exception e) {
            return 1;  // default close
        }

        if (isLive) {
            return 0; // highest priority live
        }

        return 1; // close but open market
    }

    /**
     * A null list is left alone. Priorities are recomputed in each comparison, which reads the
     * clock each time. Collections.sort is stable, so games with equal priority keep their
     * incoming order.
     */
    private void sortGames() {

        if (userList == null) {
            return;
        }

        Collections.sort(userList, new Comparator<DashboardGame>() {
            @Override
            public int compare(DashboardGame g1, DashboardGame g2) {
                return Integer.compare(getMarketPriority(g1), getMarketPriority(g2));
            }
        });
    }

    /**
     * Both the id and the view type equal the position, so each position has its own view type and
     * RecyclerView reuses a holder only for the same position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }
}
