package kr.co.belrivel.belrivel;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.drataro.sdk.PMS;
import com.drataro.sdk.bean.Msg;

import java.util.List;

import kr.co.belrivel.belrivel.databinding.ActivityShoppingalarmBinding;

/**
 * The push-message box: the SDK's messages, newest first, and one message's detail. A link in a
 * message returns 20001 with the URL for MainActivity to load.
 */
public class ShoppingAlarmActivity extends ElandActivity
        implements AlarmListFragment.OnSelectMsgListener, AlarmDetailFragment.OnBackListener {
    ActivityShoppingalarmBinding binding;
    private List<Msg> msgList;
    private AlarmListFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_shoppingalarm);

        msgList = PMS.getInstance(this).selectMsgList();
        listFragment = AlarmListFragment.getInstance(msgList);
        getFragmentManager().beginTransaction().replace(R.id.alarmContainer, listFragment).commit();

        // landing_type 1: landing_info is the id of the message to open
        if (mLandingType == 1 && mLandingInfo != null) {
            Msg msg = PMS.getInstance(this).selectMsg(mLandingInfo);
            if (msg != null) {
                showDetail(msg, true);
            }
        }
    }

    private void showDetail(Msg msg, boolean fromLanding) {
        PMS.getInstance(this).readMsg(msg.msgId);
        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(R.id.alarmContainer, AlarmDetailFragment.getInstance(msg, fromLanding));
        // a message opened from a landing has no list to go back to
        if (!fromLanding) {
            msgList = PMS.getInstance(this).selectMsgList();
            listFragment.refreshList(msgList);
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    public void selectMessage(int pos) {
        showDetail(msgList.get(pos), false);
    }

    @Override
    public void backToList() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void moveUrl(String url) {
        setResult(20001, new Intent().putExtra("extra_move_url", url));
        finish();
    }
}
