package itmo.riyou.com;

import java.util.ArrayList;
import java.util.List;

import itmo.riyou.com.interfaces.IResponse;

/** Records the replies that CommandHelper hands back, as a screen would receive them. */
public class Replies implements IResponse {
    public final List<Object[]> all = new ArrayList<Object[]>();

    @Override
    public void onBoardCast(int what, Object... params) {
        all.add(params);
    }

    public Object[] last() {
        return all.get(all.size() - 1);
    }

    @Override
    public void doInitFindView() {
    }

    @Override
    public void doInitData() {
    }
}
