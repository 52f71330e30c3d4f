/*
 * Process-wide holder of the feed's carousels and stories, persisted through FeedDataStoreCache.
 * The first getInstance call tries to read the stored copy from disk and rebuild its transient
 * lists; if that yields nothing, a new empty store is created. Each kind has a transient working
 * list and a serialized list. After a disk load the working list is a copy of the serialized one;
 * after a setter both are the same object.
 */
package com.app.wooplr.cache;

import com.app.wooplr.Global;
import com.app.wooplr.models.feed.FeedItemCarousel;
import com.app.wooplr.models.feed.FeedItemStory;
import com.app.wooplr.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedDataStore implements Serializable{

    private transient List<FeedItemCarousel> carouselsCache = new ArrayList<>();
    private List<FeedItemCarousel> carousels = new ArrayList<>();
    private transient List<FeedItemStory> storiesCache = new ArrayList<>();
    private List<FeedItemStory> stories = new ArrayList<>();
    private static final long serialVersionUID = 2L;

    /**
     * Set by getInstance and then kept for the life of the process.
     */
    private static FeedDataStore instance;

    private FeedDataStore () {}

    // transient lists are not deserialized, so rebuild them from the persisted ones
    private void restoreLists() {
        // Serialized lists that come back null or empty are replaced with new empty lists, so
        // later clear and setter calls have a list to work on.
        if (FeedDataStore.instance != null) {
            carouselsCache = new ArrayList<>();
            if (Utils.isListNonNullAndNonEmpty(carousels)) {
                carouselsCache.addAll(carousels);
            } else {
                carousels = new ArrayList<>();
            }
            storiesCache = new ArrayList<>();
            if (Utils.isListNonNullAndNonEmpty(stories)) {
                storiesCache.addAll(stories);
            } else {
                stories = new ArrayList<>();
            }
        }
    }

    public static FeedDataStore getInstance() {

        if (FeedDataStore.instance == null) {
            FeedDataStore.instance = FeedDataStoreCache.readFromDisk(Global.getInstance().getAppContext());
            if(FeedDataStore.instance != null) {
                FeedDataStore.instance.restoreLists();
            }
        }

        // Reached when there is no readable disk copy; the locked second check keeps concurrent
        // callers from each creating a store.
        if (FeedDataStore.instance == null) {
            synchronized(FeedDataStore.class) {
                if (FeedDataStore.instance == null) {
                    FeedDataStore.instance = new FeedDataStore();
                }
            }
        }

        return FeedDataStore.instance;
    }

    public List<FeedItemCarousel> getCarouselList() {
        // A null working list falls back to the serialized list itself, which is shared rather
        // than copied.
        if (carouselsCache == null) {
            carouselsCache = carousels;
        }
        return this.carouselsCache;
    }

    public List<FeedItemStory> getStoriesList() {
        if (storiesCache == null) {
            storiesCache = stories;
        }
        return storiesCache;
    }

    public void setStoriesList(List<FeedItemStory> storiesList){
        storiesCache = storiesList;
        // The old list is cleared before it is replaced, so anyone still holding it sees it empty,
        // unless it is the list passed in. Afterwards the cache and the persisted field are the
        // same object.
        if(stories != null && stories != storiesList)stories.clear();
        stories = storiesList;
    }

    public void setCarouselsList(List<FeedItemCarousel> carouselsList) {
        carouselsCache = carouselsList;
        if(carousels != null && carousels != carouselsList)carousels.clear();
        carousels = carouselsList;
    }

    public void clearDataStore() {

        // Clears the lists in place, so any list handed out by the getters or passed to the
        // setters is emptied as well.
        carouselsCache.clear();
        carousels.clear();
        storiesCache.clear();
        stories.clear();
    }
}
