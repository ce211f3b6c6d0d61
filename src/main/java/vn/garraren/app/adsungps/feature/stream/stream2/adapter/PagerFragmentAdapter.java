/*
 * Supplies a ViewPager2 with three cloud-video list pages, each linked to the one shared storage
 * fragment passed in.
 */
package vn.garraren.app.adsungps.feature.stream.stream2.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.HashMap;

import vn.garraren.app.adsungps.feature.stream.stream2.ListCloudVideoFragment;
import vn.garraren.app.adsungps.feature.stream.stream2.StorageFragmentNew;

/**
 * Adapter để hiển thị các fragment.
 */
public class PagerFragmentAdapter extends FragmentStateAdapter {
    /**
     * Holds the last fragment created for each page position; a recreated page overwrites its
     * entry.
     */
    public HashMap<Integer, Fragment> hashMap = new HashMap<>();
    private StorageFragmentNew storageFragment;

    public PagerFragmentAdapter(FragmentActivity fragmentActivity, StorageFragmentNew storageFragment) {
        super(fragmentActivity);
        this.storageFragment = storageFragment;
    }

    @Override
    public Fragment createFragment(int position) {
        // The position tells the page which list it is; the second argument is left empty.
        ListCloudVideoFragment fragment = ListCloudVideoFragment.newInstance(position, "");
        fragment.setStorageFragment(storageFragment);
        hashMap.put(position, fragment);
        return fragment;
    }

    @Override
    public int getItemCount() {
        // The page count is fixed, so positions run from 0 to 2.
        return 3;
    }
}
