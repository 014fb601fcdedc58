/*
 * Lists pushed messages in a RecyclerView and shows a placeholder when there are none, reporting
 * the position of a tapped row to the host activity. getInstance seeds msgList with a non-null
 * list. onCreateView builds the adapter and finds the empty view, and onActivityCreated adds the
 * layout manager and tap detection and casts the host to OnSelectMsgListener. The adapter reads
 * the fragment's msgList field directly, so refreshList only swaps that reference and notifies.
 * refreshList needs onCreateView to have run first, because it uses adapter and emptyView.
 */
package kr.co.belrivel.belrivel;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drataro.sdk.bean.Msg;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.belrivel.belrivel.common.Logger;
import kr.co.belrivel.belrivel.databinding.ItemAlarmBinding;

public class AlarmListFragment extends Fragment {
    /**
     * Shared by the fragment and its inner adapter; refreshList may set it to null, which both
     * treat as an empty list.
     */
    private List<Msg> msgList;
    private OnSelectMsgListener selectListener;
    private RecyclerView recyclerView;
    private View emptyView;
    private RecyclerViewAdapter adapter;

    /**
     * pos is the adapter position of the tapped row, taken from the RecyclerView at tap time.
     */
    public interface OnSelectMsgListener {
        void selectMessage(int pos);
    }

    private void onMessageSelected(int pos) {
        selectListener.selectMessage(pos);
    }

    /**
     * A null list and an empty list both show the placeholder; only a list of one or more messages
     * hides it.
     */
    private void updateEmptyView() {
        if (msgList == null) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (msgList.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public static AlarmListFragment getInstance(List<Msg> msgList) {
        AlarmListFragment listFragment = new AlarmListFragment();
        // A null argument is replaced with an empty list, so a new fragment starts with a non-null
        // list.
        listFragment.msgList = (msgList == null) ? new ArrayList<Msg>() : msgList;
        return listFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d(this, "onActivityCreated()");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Tells the RecyclerView that its own size does not depend on adapter contents, so content
        // changes skip a full relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onMessageSelected(position);
            }
        }));

        // The listener is assigned only here, after the touch listener above is installed but
        // before any touch can arrive. A host that does not implement the interface fails fast
        // with a descriptive ClassCastException.
        try {
            selectListener = (OnSelectMsgListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement OnSelectMsgListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(this, "onCreateView()");

        View v = inflater.inflate(R.layout.fragment_alarm_list, container, false);
        emptyView = v.findViewById(R.id.lyNoMsg);
        adapter = new RecyclerViewAdapter();
        recyclerView = v.findViewById(R.id.recyclerview);
        recyclerView.setAdapter(adapter);

        updateEmptyView();
        return v;
    }

    /**
     * Accepts null, which leaves a count of 0 and shows the placeholder. notifyDataSetChanged
     * rebinds every visible row.
     */
    public void refreshList(List<Msg> msgList) {
        this.msgList = msgList;
        updateEmptyView();
        adapter.notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Detects single taps on rows without consuming touches: onInterceptTouchEvent always returns
     * false, so scrolling and child clicks keep working.
     */
    public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        GestureDetector gestureDetector;

        private OnItemClickListener itemClickListener;

        public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
            this.itemClickListener = listener;

            // onSingleTapUp returning true makes onTouchEvent report true only for the up event
            // that completes a single tap; down, move and fling events return false.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(final RecyclerView rv, MotionEvent e) {

            View childView = rv.findChildViewUnder(e.getX(), e.getY());

            // Taps over empty space find no child view and are ignored; the detector sees every
            // intercepted event so that it can recognise the tap sequence.
            if (childView != null && itemClickListener != null && gestureDetector.onTouchEvent(e)) {
                Logger.d(this, "onInterceptTouchEvent!!! pos = " + rv.getChildAdapterPosition(childView));
                itemClickListener.onItemClick(childView, rv.getChildAdapterPosition(childView));
            }

            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    public class RecyclerViewAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, matching updateEmptyView.
            if (msgList == null) {
                return 0;
            } else {
                return msgList.size();
            }
        }

        /**
         * Parses the time as yyyyMMddHHmmss, formats it and the current time as yyyy-MM-dd in the
         * default time zone, and compares the two strings, so the time of day is ignored. A
         * ParseException prints a stack trace and yields false.
         */
        private boolean isToday(String times) {
            boolean result = false;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

                Date d1 = sdf.parse(times);
                Date d2 = new Date();

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String date1 = format.format(d1);
                String date2 = format.format(d2);

                if (date1 != null && date2 != null && date1.equalsIgnoreCase(date2)) {
                    result = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * On success the result is "yyyy-MM-dd a hh:mm", a 12-hour clock with the default locale's
         * AM/PM marker. On any exception the raw input is returned unchanged.
         */
        private String formatTime(String times) {
            Logger.d(this, "times = " + times);

            String str = times;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            try {
                Date d = sdf.parse(times);
                str = new SimpleDateFormat("yyyy-MM-dd a hh:mm").format(d);
            } catch (Exception e) {

            }
            Logger.d(this, "str = " + str);

            return str;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ListItemViewHolder itemHolder = (ListItemViewHolder) holder;
            Msg msg = msgList.get(position);
            itemHolder.binding.tvTitle.setText(msg.pushTitle);
            itemHolder.binding.tvMesg.setText(msg.pushMsg);
            itemHolder.binding.tvDate.setText(formatTime(msg.regDate));
            // readYn of "Y" in either case marks the message as read and hides the new badge; any
            // other value shows it. readYn must be non-null.
            if (msg.readYn.equalsIgnoreCase("Y")) {
                itemHolder.binding.imgNew.setVisibility(View.GONE);
            } else {
                itemHolder.binding.imgNew.setVisibility(View.VISIBLE);
            }
            // The today icon appears only when regDate falls on the current calendar day;
            // unparseable dates hide it.
            if (isToday(msg.regDate)) {
                itemHolder.binding.ivToday.setVisibility(View.VISIBLE);
            } else {
                itemHolder.binding.ivToday.setVisibility(View.GONE);
            }
        }

        @Override
        public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm, parent, false);
            return new ListItemViewHolder(itemView);
        }
    }

    public static final class ListItemViewHolder extends RecyclerView.ViewHolder {
        private ItemAlarmBinding binding;

        public ListItemViewHolder(View itemView) {
            super(itemView);
            // Binds the data binding for the inflated item_alarm view, so the bound views are
            // reachable through binding.
            binding = DataBindingUtil.bind(itemView);
            binding.getRoot().setTag(getAdapterPosition());

        }
    }
}
