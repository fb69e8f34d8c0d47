package com.zenvetec.laxmim;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class SmokeTest extends StandIn {
    @Test
    public void mainScreenLoads() throws Exception {
        logIn();
        ZENVETECMain_Screen a = Robolectric.buildActivity(ZENVETECMain_Screen.class).setup().get();
        waitFor(() -> a.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("Ravi Kumar", ((TextView) a.findViewById(R.id.names)).getText().toString());
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
    @Test
    public void chatLoads() throws Exception {
        logIn();
        ChatActivity a = Robolectric.buildActivity(ChatActivity.class).setup().get();
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.recyclerChat)).getAdapter().getItemCount() == 1);
    }
}
