/*
 * Lets the user pick a phone number from the device's recent calls and hands it back to the
 * screens that asked for it. onCreateView injects the layout and wires the row click,
 * onActivityCreated installs that layout and the title bar, and obtainData fills recordList from
 * the call log and binds it to CallRecordAdapter. A tapped row's number and name go out as a
 * CALL_RECORD_SELECT FragmentParam to OrderFragment, CjcMainFragment and EventBus, then the picker
 * closes. Row positions index recordList directly because the adapter is built on that same list.
 */
package com.bellevik.shortcutorder.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevik.shortcutorder.R;
import com.bellevik.shortcutorder.bean.CallRecord;
import com.bellevik.shortcutorder.constants.TransferParameter;
import com.bellevik.shortcutorder.module.cjc.CjcMainFragment;
import com.jalvivik.aframework.base.fragment.FragmentParam;
import com.jalvivik.aframework.base.fragment.ProgressTitleFragmentEx;
import com.jalvivik.aframework.base.fragment.Titlebar;
import com.jalvivik.aframework.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_callrecord)
public class CallRecordFragment extends ProgressTitleFragmentEx {
    /**
     * 当前fragment的View对象
     */
    View view;
    @ViewInject(R.id.record_list)
    private ListView recordListView;

    /**
     * Filled by readCallRecords; holds at most 15 entries and is also read by the row click
     * handler.
     */
    List<CallRecord> recordList = new ArrayList<CallRecord>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The injected layout is kept here rather than returned; onActivityCreated passes it to
        // setContentView.
        view = x.view().inject(this, inflater, container);

        //点击号码列表
        recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                FragmentParam param = new FragmentParam(TransferParameter.CALL_RECORD_SELECT);
                // position is used directly as a recordList index, which holds only while the
                // adapter wraps this list unchanged.
                param.put("number", recordList.get(position).getNumber());
                param.put("name", recordList.get(position).getName());
                // The same param reaches two named fragments through the application and any
                // EventBus subscriber through the post below.
                getBaseApplication().transferParam(OrderFragment.class.getName(), param);
                getBaseApplication().transferParam(CjcMainFragment.class.getName(), param);
                EventBus.getDefault().post(param);
                getActivity().onBackPressed();
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setContentView(view);
        titlebar.setTitleText("选择号码", -1, 0);
        titlebar.setLeftText("返回", -1, 0);
        titlebar.setOnButtonClickListener(new Titlebar.OnButtonClickListener() {
            @Override
            public void onLeftClick() {
                getActivity().onBackPressed();
            }

            @Override
            public void onRightClick() {

            }
        });
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void obtainData() {

        super.obtainData();
        // Call-log reading starts here, not in onCreateView.
        readCallRecords();
    }

    /**
     * 获取通话记录
     */
    private void readCallRecords() {
        ContentResolver cr = getContext().getContentResolver();
        // Columns are later read by index (NUMBER 0, CACHED_NAME 1, DATE 3), so reordering this
        // projection breaks the reads; the appended " limit 1000" caps the newest-first query at
        // 1000 rows.
        Cursor cursor = cr.query(
                CallLog.Calls.CONTENT_URI,
                new String[]{
                        CallLog.Calls.NUMBER,
                        CallLog.Calls.CACHED_NAME,
                        CallLog.Calls.TYPE,
                        CallLog.Calls.DATE,
                        CallLog.Calls.DURATION,
                }, null, null,
                CallLog.Calls.DEFAULT_SORT_ORDER + " limit 1000"
        );


        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);

            String sNumber       = cursor.getString(0);
            String sName     = cursor.getString(1);
            // DATE holds milliseconds since the epoch, read as a string and parsed to a long.
            long   lCallTime = Long.parseLong(cursor.getString(3));
            String sCallTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date(lCallTime));
            // Keeps mobile-style numbers only: "12345678901" passes (11 chars, no leading 0),
            // "01012345678" fails on the leading 0, and any number containing "+86" passes
            // regardless of length.
            if (sNumber != null && !sNumber.startsWith("0") && (sNumber.contains("+86") || sNumber.length() == 11)) {
                CallRecord callRecord = new CallRecord();
                callRecord.setDate(sCallTime);
                callRecord.setNumber(sNumber);
                callRecord.setName(sName);
                // Duplicate detection relies on CallRecord.equals.
                if (!recordList.contains(callRecord)) {
                    recordList.add(callRecord);
                }
                // Checked only after an accepted row, so the loop stops once the 15th record is
                // added.
                if (recordList.size() > 14) {
                    break;
                }
            }

        }
        cursor.close();
        CallRecordAdapter callRecordAdapter = new CallRecordAdapter(getContext(), R.layout.call_record_item, recordList);
        recordListView.setAdapter(callRecordAdapter);
        loadOver(true);
    }


    public class CallRecordAdapter extends ArrayAdapter<CallRecord> {

        private int resourceId;

        public CallRecordAdapter(Context context, int textViewResourceId, List<CallRecord> objects) {
            super(context, textViewResourceId, objects);
            // Stored so getView can inflate the same row layout itself.
            resourceId = textViewResourceId;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CallRecord callRecord = getItem(position);
            // convertView is ignored, so each call inflates a fresh row inside a new LinearLayout
            // wrapper.
            LinearLayout recoredItem = new LinearLayout(getContext());
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi.inflate(resourceId, recoredItem, true);
            TextView tel = (TextView) recoredItem.findViewById(R.id.tel);
            TextView name = (TextView) recoredItem.findViewById(R.id.name);
            tel.setText(callRecord.getNumber());
            // The name view is set only for a non-empty cached name, wrapped in full-width
            // parentheses; otherwise it keeps the layout's text.
            if(!StringUtil.IsEmptyOrNullString(callRecord.getName())){
                name.setText("（"+callRecord.getName()+"）");
            }
            return recoredItem;
        }
    }
}
