package org.uma.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.uma.marker.IReleasable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeaderFooterAdapterTest {

    static class ItemHolder extends RecyclerView.ViewHolder implements IReleasable {
        int released;

        ItemHolder(View view) {
            super(view);
        }

        @Override
        public void release() {
            released++;
        }
    }

    static class Adapter extends HeaderFooterAdapter<String, ItemHolder> {
        final List<String> bound = new ArrayList<>();

        @Override
        public void onBindDataItemViewHolder(ItemHolder holder, int position) {
            ((TextView) holder.itemView).setText(getDataItem(position));
        }

        @Override
        public ItemHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(new TextView(parent.getContext()));
        }

        @Override
        protected void onBindHeaderItem(RecyclerView.ViewHolder viewHolder) {
            bound.add("header");
        }

        @Override
        protected void onBindFooterItem(RecyclerView.ViewHolder viewHolder) {
            bound.add("footer");
        }
    }

    @Test
    public void countsAndBindsHeadersItemsAndFooter() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        View header0 = new View(context);
        View header1 = new View(context);
        View footer = new View(context);
        Adapter adapter = new Adapter();
        adapter.addHeaderView(header0);
        adapter.addHeaderView(header1);
        adapter.setFooterView(footer);
        adapter.setData(Arrays.asList("a", "b", "c"));

        assertEquals(6, adapter.getItemCount());
        List<View> views = new ArrayList<>();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            views.add(holder.itemView);
        }
        assertSame(header0, views.get(0));
        assertSame(header1, views.get(1));
        assertEquals("a", ((TextView) views.get(2)).getText().toString());
        assertEquals("c", ((TextView) views.get(4)).getText().toString());
        assertSame(footer, views.get(5));
        assertEquals("[header, header, footer]", adapter.bound.toString());

        adapter.removeFooter();
        adapter.removeHeaders();
        assertEquals(3, adapter.getItemCount());
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        assertEquals("a", ((TextView) holder.itemView).getText().toString());
        adapter.onViewRecycled(holder);
        assertEquals(1, ((ItemHolder) holder).released);
    }

    @Test
    public void headerHolderFollowsItsTypeWhateverPositionWasAskedLast() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        View header0 = new View(context);
        Adapter adapter = new Adapter();
        adapter.addHeaderView(header0);
        adapter.addHeaderView(new View(context));
        adapter.setData(Arrays.asList("a"));

        int type0 = adapter.getItemViewType(0);
        adapter.getItemViewType(1);
        assertSame(header0, adapter.createViewHolder(parent, type0).itemView);
    }
}
