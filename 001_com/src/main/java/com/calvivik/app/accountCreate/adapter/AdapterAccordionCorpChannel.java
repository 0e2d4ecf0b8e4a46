/*
 * Feeds an accordion widget with channel headers, building a new header view for each position and
 * a content view that holds a list. Clicks on that list are passed to a CorpChannelListener
 * together with the position of the header they came from. Expand and collapse callbacks copy the
 * state onto the header view. Each header bean's CanExpand and IsShow flags decide whether the
 * section can open and whether it is shown. The content list's adapter is not set here, but the
 * click handler casts it to an EbaoBaseAdapter of CorpChannel.
 */
package com.calvivik.app.accountCreate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvafen.view.accordion.AccordionAdapter;
import com.ralvafen.view.accordion.EbaoBaseAdapter;
import com.calvivik.app.R;
import com.calvivik.app.accountCreate.bean.BeanAccordionHeaderChannel;
import com.calvivik.app.accountCreate.view.AccordionHeaderViewChannel;
import com.calvivik.data.bean.CorpChannel;

import java.util.List;

public class AdapterAccordionCorpChannel extends AccordionAdapter<BeanAccordionHeaderChannel> {
    /**
     * Gets the clicks from every content list. It may be null, and then clicks are dropped. The
     * setter can replace it at any time.
     */
    private CorpChannelListener corpChannelListener;
    private AccordionHeaderViewChannel.OnChannelHeaderClickListener mChannelHeaderClickListener;

    public static final int Insurance_Company = 0;
    public static final int Agent_Company = 1;

    public AdapterAccordionCorpChannel(Context context, List<BeanAccordionHeaderChannel> data, CorpChannelListener corpChannelListener, AccordionHeaderViewChannel.OnChannelHeaderClickListener headerListener) {
        super(context, data);
        this.corpChannelListener = corpChannelListener;
        this.mChannelHeaderClickListener = headerListener;
    }

    @Override
    public View getHeaderView(int position, ViewGroup parent) {

        // A fresh header is made on every call with no view reuse, and the header click listener
        // is handed to it along with the bean.
        AccordionHeaderViewChannel header = new AccordionHeaderViewChannel(context);
        header.setData(getItem(position),mChannelHeaderClickListener);
        return header;
    }

    @Override
    public View getContentView(int position, ViewGroup parent) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.accordion_content_item_channel, null);
        ListView listview = (ListView) contentView.findViewById(R.id.accordion_listview_channel);
        // The listener keeps this header position so that a row click can be reported as a pair of
        // header position and channel.
        listview.setOnItemClickListener(new OnItemClickListenerOfAccordionCorpChannelListView(position, context));

        return contentView;
    }

    @Override
    public void onExpanded(int position, View headerView) {
        super.onExpanded(position, headerView);
        // The cast expects header views made by getHeaderView. The null check lets callers pass no
        // view without a crash.
        AccordionHeaderViewChannel view = (AccordionHeaderViewChannel) headerView;
        if (view != null) {
            view.setExpanded(true);
        }

    }

    @Override
    public void onCollapsed(int position, View headerView) {
        super.onCollapsed(position, headerView);
        AccordionHeaderViewChannel view = (AccordionHeaderViewChannel) headerView;
        if (view != null) {
            view.setExpanded(false);
        }
    }

    @Override
    public boolean ifCanExpand(int position) {
        // Returns the bean's CanExpand flag as it is. getItem must return a non-null bean for this
        // position.
        return getItem(position).CanExpand;

    }

    /**
     * 这里用于控制Accordion子项的显示与隐藏
     */
    @Override
    public int getVisibility(int position){
        // IsShow false maps to GONE, which hides the whole section and frees its space. IsShow
        // true maps to VISIBLE.
        return list.get(position).IsShow?View.VISIBLE:View.GONE;
    }

    /**
     * An inner class, so it reads corpChannelListener at click time. A listener set later through
     * the setter also reaches content lists built before it.
     */
    public class OnItemClickListenerOfAccordionCorpChannelListView implements AdapterView.OnItemClickListener {
        private Context mContext;
        private int mPosition;

        public OnItemClickListenerOfAccordionCorpChannelListView(int position, Context context) {
            mPosition = position;
            mContext = context;
        }

        @Override
        public void onItemClick(AdapterView<?> adapter, View realView, int position, long rowId) {
            // Unchecked cast. A different adapter type on the list fails with ClassCastException.
            // Here position is the row inside the content list, while mPosition is the accordion
            // header.
            EbaoBaseAdapter<CorpChannel> contentAdapter = (EbaoBaseAdapter<CorpChannel>) adapter.getAdapter();
            CorpChannel selectedCoupProduct = contentAdapter.getItem(position);

            if (corpChannelListener != null) {
                corpChannelListener.onCorpChannelClick(mPosition, selectedCoupProduct);
            }
        }

    }

    public CorpChannelListener getCorpChannelListener() {
        return corpChannelListener;
    }

    public void setCorpChannelListener(CorpChannelListener corpChannelListener) {
        this.corpChannelListener = corpChannelListener;
    }

    /**
     * Callback for a channel picked inside an expanded section.
     */
    public interface CorpChannelListener {
        /**
         * The method to catch Accordion item on click event.
         *
         * @param headerPosition Accordion header position.
         * @param channel       CorpChannel selected.
         */
        public void onCorpChannelClick(int headerPosition, CorpChannel channel);
    }


}
