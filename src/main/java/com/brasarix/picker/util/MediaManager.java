package com.brasarix.picker.util;

import com.brasarix.picker.entity.Photo;
import com.brasarix.picker.entity.PhotoDirectory;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The gallery's shared state: the media directories, the one shown, and the photos checked (in
 * the order checked, at most maxMediaSum). send() posts the checked photos on the EventBus as an
 * ArrayList of Photo.
 */
public class MediaManager {
    private static final MediaManager INSTANCE = new MediaManager();

    public interface OnCheckchangeListener {
        /**
         * @param obj    the checked photos by id
         * @param pos    the grid position just checked or unchecked
         * @param enable whether anything is checked now
         */
        void onCheckedChanged(Map<Integer, Photo> obj, int pos, boolean enable);
    }

    private List<PhotoDirectory> photoDirectorys = new ArrayList<>();
    private final Map<Integer, Photo> checkedPhotos = new LinkedHashMap<>();
    private final List<OnCheckchangeListener> listeners = new ArrayList<>();
    private int maxMediaSum = 1;
    private int selectIndex;

    public static MediaManager getInstance() {
        return INSTANCE;
    }

    /** Forgets the directories, the checked photos and the listeners of an earlier gallery. */
    public void init() {
        photoDirectorys = new ArrayList<>();
        checkedPhotos.clear();
        listeners.clear();
        selectIndex = 0;
    }

    public void setMaxMediaSum(int maxMediaSum) {
        this.maxMediaSum = maxMediaSum;
    }

    public int getMaxMediaSum() {
        return maxMediaSum;
    }

    public void setPhotoDirectorys(List<PhotoDirectory> photoDirectorys) {
        this.photoDirectorys = photoDirectorys;
    }

    public List<PhotoDirectory> getPhotoDirectorys() {
        return photoDirectorys;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        photoDirectorys.get(this.selectIndex).setSelected(false);
        photoDirectorys.get(selectIndex).setSelected(true);
        this.selectIndex = selectIndex;
    }

    /** The photos of the directory shown. */
    public List<Photo> getSelectDirectory() {
        return photoDirectorys.get(selectIndex).getPhotos();
    }

    public boolean isChecked(Photo photo) {
        return checkedPhotos.containsKey(photo.getId());
    }

    /**
     * Checks an unchecked photo or unchecks a checked one. Returns false, changing nothing, when
     * maxMediaSum photos are checked already.
     */
    public boolean onCheckedChanged(Photo photo, int pos) {
        if (checkedPhotos.remove(photo.getId()) == null) {
            if (checkedPhotos.size() >= maxMediaSum) {
                return false;
            }
            checkedPhotos.put(photo.getId(), photo);
        }
        for (OnCheckchangeListener listener : listeners) {
            listener.onCheckedChanged(checkedPhotos, pos, !checkedPhotos.isEmpty());
        }
        return true;
    }

    public void addOnCheckchangeListener(OnCheckchangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void send() {
        EventBus.getDefault().post(new ArrayList<>(checkedPhotos.values()));
    }
}
