/*
 * Builds one page of the shortcuts screen from a list of games passed in through the fragment's
 * arguments, and shows that list in a grid through GameListShortcutsAdapter.
 */
package itmo.riyou.com.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import itmo.riyou.com.R;
import itmo.riyou.com.adapter.GameListShortcutsAdapter;
import itmo.riyou.com.model.GameModel;

import java.util.ArrayList;

/**
 * One page of the game shortcuts screen: a grid of the games, with the "add game" cell last.
 */
public class GameShortcutsFragment extends Fragment {
    private static final String GAME_LIST = "game_list";

    /**
     * The list is stored in the arguments bundle rather than in a field, so a fragment recreated
     * by the system can read it back in onCreateView.
     */
    public static GameShortcutsFragment newInstance(ArrayList<GameModel> gameList) {
        GameShortcutsFragment fragment = new GameShortcutsFragment();
        Bundle args = new Bundle();
        args.putSerializable(GAME_LIST, gameList);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with the container only for layout parameters and is not attached;
        // the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_game_list_shortcuts, container, false);
        // Read back with the same key and cast to the list type that newInstance stored.
        ArrayList<GameModel> gameList = (ArrayList<GameModel>) getArguments().getSerializable(GAME_LIST);
        GridView gridView = (GridView) view.findViewById(R.id.gv_shortcuts_game);
        gridView.setAdapter(new GameListShortcutsAdapter(getActivity(), gameList));
        return view;
    }
}
