package kr.co.belrivel.belrivel;

import android.Manifest;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import kr.co.belrivel.belrivel.data.PreferenceManager;

/**
 * The guide to the permission the app asks for on its first start; its button asks for it
 * (request 103, which IntroActivity answers).
 */
public class FragmentPermission extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_permission, container, false);
        v.findViewById(R.id.btnPermission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceManager.getInstance().setBoolean(getActivity(), "isPermission", true);
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.READ_PHONE_STATE}, 103);
            }
        });
        return v;
    }
}
