/*
 * Settings screen with a push switch and a login button. The switch is bound to the "push_set"
 * preference, which defaults to on. Changing it saves the preference, sends the choice to the push
 * SDK's SetConfig and shows a dated toast. The button's label comes from whether ElandData holds
 * login data, and clicking it only ends the screen with a result code: this screen neither logs in
 * nor logs out.
 */
package kr.co.belrivel.belrivel;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;

import com.drataro.sdk.api.request.SetConfig;

import kr.co.belrivel.belrivel.common.DialogUtil;
import kr.co.belrivel.belrivel.data.PreferenceManager;
import kr.co.belrivel.belrivel.databinding.ActivitySettingBinding;

/**
 * Settings: push messages on/off, and login or logout (results 20002 / 20003 for MainActivity).
 */
public class SettingActvity extends ElandActivity {
    ActivitySettingBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_setting);
        mElandData = ElandApplication.get().getElandData();

        binding.swPush.setChecked(PreferenceManager.getInstance().getBoolean(this, "push_set", true));
        binding.swPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceManager.getInstance().setBoolean(SettingActvity.this, "push_set", isChecked);
                // The third argument carries the switch as "Y" or "N"; the first two are always
                // sent as "Y".
                new SetConfig(getApplicationContext()).request("Y", "Y", isChecked ? "Y" : "N", null);
                DialogUtil.showPushAcceptToast(SettingActvity.this, isChecked);
            }
        });

        // Read once at creation and captured by the listener. The result chosen on click therefore
        // reflects the login state when the screen opened: logged in gives 20003, logged out gives
        // 20002.
        final boolean loggedIn = mElandData.getLoginData() != null;
        binding.btnLogin.setText(loggedIn ? R.string.setting_logout : R.string.setting_login);
        binding.btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(loggedIn ? 20003 : 20002);
                finish();
            }
        });
    }
}
