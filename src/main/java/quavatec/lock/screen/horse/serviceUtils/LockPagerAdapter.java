/*
 * Serves a ViewPager from a list of views held in memory: instantiateItem attaches the stored view
 * to the container and returns that view as its key, and destroyItem detaches it without removing
 * it from the list.
 */
package quavatec.lock.screen.horse.serviceUtils;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/** The lock screen's pages: views added at given positions. */
public class LockPagerAdapter extends PagerAdapter {

    private final ArrayList<View> pages = new ArrayList<>();

    public void addPage(View page, int position) {
        // ArrayList.add(index, ...) shifts the later pages right; a position greater than the
        // current size throws IndexOutOfBoundsException.
        pages.add(position, page);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        int index = pages.indexOf(object);
        // When notifyDataSetChanged runs, a view missing from the list reports POSITION_NONE, so
        // the pager removes it.
        return index < 0 ? POSITION_NONE : index;
    }
}
