package vn.garraren.app.adsungps.feature.stream.stream2;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

import vn.garraren.app.adsungps.model.CloudVideoModel;
import vn.garraren.app.adsungps.network.model.PlayBackData;
import vn.garraren.app.adsungps.util.Utils;

/**
 * A page whose content layout sits in a ViewStub; the stub is inflated when the page's view is
 * made, and the subclass then binds it. The data hooks are empty here.
 */
public abstract class BaseViewStubFragment extends Fragment implements View.OnClickListener {

    protected abstract Integer getViewStubLayoutResource();

    protected abstract void onCreateViewAfterViewStubInflated(@NonNull View rootView, @Nullable Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ViewStub stub = new ViewStub(inflater.getContext(), getViewStubLayoutResource());
        root.addView(stub, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View inflated = stub.inflate();
        onCreateViewAfterViewStubInflated(inflated, savedInstanceState);
        return root;
    }

    public void onLoading(String title, String btn, View.OnClickListener callback) {
    }

    public void onError(Integer icon, String title, View.OnClickListener callback) {
    }

    public void onData(List<CloudVideoModel> cloudVideoModels) {
    }

    public void onPlaybackData(PlayBackData playBackData) {
    }

    public void dismissError() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Cell size and column count for a grid of the given width: 200px steps when fewer than three
     * fit, 400px steps when more than three fit, else three columns.
     */
    protected Pair<Integer, Integer> getsizeAndCount(Context context, int width) {
        double calWidth = width - (Utils.dpToPx(context, 5) * 2);
        int gridCount1 = (int) (calWidth / 400);
        int gridCount2 = (int) (calWidth / 200);
        if (gridCount2 < 3) {
            gridCount2 = Math.max(gridCount2, 1);
            return new Pair<>((int) (calWidth / gridCount2), gridCount2);
        }
        if (gridCount1 > 3) {
            return new Pair<>((int) (calWidth / gridCount1), gridCount1);
        }
        return new Pair<>((int) (calWidth / 3.0), 3);
    }
}
