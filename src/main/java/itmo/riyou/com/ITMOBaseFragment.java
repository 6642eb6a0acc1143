/*
 * Base fragment that receives ITMOActivityManager broadcasts from onCreate until onDestroy. The
 * event and init hooks are empty, so subclasses only override what they need.
 */
package itmo.riyou.com;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import itmo.riyou.com.interfaces.IResponse;

public class ITMOBaseFragment extends Fragment implements IResponse{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and removed in onDestroy, so the manager never holds a
        // destroyed fragment.
        ITMOActivityManager.getInstance().add(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ITMOActivityManager.getInstance().remove(this);
    }

    @Override
    public void onBoardCast(int what, Object... params) {

    }

    @Override
    public void doInitFindView() {

    }

    @Override
    public void doInitData() {

    }
}
