/*
 * Feeds an image slider from a list of DashboardSlide entries. getCount sizes the slider,
 * onCreateViewHolder inflates slider_layout for each page, and onBindViewHolder has Picasso load
 * the slide's image string into that page's ImageView. The list is kept as the reference the
 * caller passed in, not as a copy.
 */
package com.zenvetec.laxmim.ZENVETECAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;
import com.zenvetec.laxmim.R;
import com.zenvetec.laxmim.model.DashboardSlide;

import java.util.List;

/**
 * One page per dashboard slide, its image loaded with Picasso.
 */
public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderHolder> {

    private final Context context;
    private final List<DashboardSlide> slides;

    public SliderAdapter(Context context, List<DashboardSlide> slides) {
        this.context = context;
        this.slides = slides;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the slider asks for no page instead of throwing.
        return slides == null ? 0 : slides.size();
    }

    @Override
    public SliderHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the slider attaches the page view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.slider_layout, parent, false);
        return new SliderHolder(view);
    }

    @Override
    public void onBindViewHolder(SliderHolder holder, int position) {
        // The launcher icon is shown both while the image downloads and when the load fails, for
        // example on a bad address or no network.
        Picasso.with(context)
                .load(slides.get(position).getImage())
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(holder.image);
    }

    static class SliderHolder extends SliderViewAdapter.ViewHolder {

        ImageView image;

        SliderHolder(View itemView) {
            super(itemView);
            // The ImageView is looked up once per holder, so binding a page does not search the
            // layout again.
            image = itemView.findViewById(R.id.image);
        }
    }
}
