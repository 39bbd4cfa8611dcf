/*
 * Builds and caches the app's object graph in nested scopes, each reached by a builder.
 * AppComponent lazily creates one database, its DAOs and the HTML service and client. Each
 * RetainedComponent lazily creates one book repository and one reader repository from those shared
 * objects. Activity, fragment and ViewModel components built inside a retained component create
 * view models on demand and the factories that hand them out. The inner classes are non-static, so
 * a child reads its parent's caches through the static "...Of" accessors, passing Outer.this.
 */
package app.di;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.hilt.lifecycle.ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory;
import androidx.hilt.lifecycle.ViewModelFactoryModules_FragmentModule_ProvideFactoryFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galdarix.ctsq.MainActivity;
import com.galdarix.ctsq.MyApp;
import com.galdarix.ctsq.persistence.AppDataBase;
import com.galdarix.ctsq.ui.bookshelf.BookShelfFragment;
import com.galdarix.ctsq.ui.bookshelf.ShelfViewModel;
import com.galdarix.ctsq.ui.home.HomeFragment;
import com.galdarix.ctsq.ui.home.HomeViewModel;
import com.galdarix.ctsq.ui.reading.BrowserReadingActivity;
import com.galdarix.ctsq.ui.reading.BrowserReadingViewModel;
import com.galdarix.ctsq.ui.reading.BrowserReadingsActivity;
import com.galdarix.ctsq.ui.reading.NativeReadingActivity;
import com.galdarix.ctsq.ui.reading.NativeReadingViewModel;
import com.galdarix.ctsq.ui.reading.NovelReadActivity;

import app.dao.BookDao;
import app.dao.ChapterDao;
import app.dao.ReadRecordDao;
import app.dao.WebLinkDao;
import app.di2.DatabaseModule;
import app.di2.ProvideBookDaoFactory;
import app.di2.ProvideReadRecordDaoFactory;
import app.di2.ProvideDatabaseFactory;
import app.di2.ProvideChapterDaoFactory;
import app.di2.ProvideReaderRepositoryFactory;
import app.di2.ProvideWebLinkCollectDaoFactory;
import app.di2.ProvideBookRepositoryFactory;
import app.di2.ProvideHtmlClientFactory;
import app.di2.ProvideHtmlServiceFactory;
import app.reading.catalogue.BrowserReadingViewModelKey;
import app.reading.catalogue.NativeReadingViewModelKey;
import app.repository.BookRepository;
import app.repository.ReaderRepository;
import app.ui.home.HomeMembersInjector;
import app.ui.shelf.BookShelfMembersInjector;
import app.webpage.HtmlClient;
import app.webpage.HtmlService;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.MemoizedSentinel;
import dagger.internal.Preconditions;
import dagger.internal.SetBuilder;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Extends ApplicationInjector so one instance serves as the app-wide injector. Every singleton
 * lives as long as this instance, so a second AppComponent would call provideDatabase again and
 * hold a separate database.
 */
public final class AppComponent extends ApplicationInjector {
    /**
     * Passed to every database and DAO provider call. Builder.build supplies a new DatabaseModule
     * when none was assigned.
     */
    public final DatabaseModule dataModule;
    /**
     * Source of the Application, which goes to the database provider and to each ViewModel factory
     * built in the inner components.
     */
    public final ApplicationContextModule contextModule;

    // 每个 Object 字段为所提供类型的缓存，使这些对象在组件内为单例
    public volatile Object appDatabaseCache = new MemoizedSentinel();
    /**
     * Each cache starts as its own MemoizedSentinel instance, which also serves as the lock for
     * its first creation, so different caches never wait on one shared monitor.
     */
    public volatile Object bookDaoCache = new MemoizedSentinel();
    public volatile Object chapterDaoCache = new MemoizedSentinel();
    public volatile Object readRecordDaoCache = new MemoizedSentinel();
    public volatile Object htmlServiceCache = new MemoizedSentinel();
    public volatile Object htmlClientCache = new MemoizedSentinel();
    public volatile Object webLinkDaoCache = new MemoizedSentinel();

    /**
     * Only stores the modules. Nothing is created until a getter first runs, so building the
     * component opens no database.
     */
    public AppComponent(ApplicationContextModule contextModule, DatabaseModule databaseModule) {
        this.contextModule = contextModule;
        this.dataModule = databaseModule;
    }

    /**
     * Static accessor that lets inner components reach the outer module by passing
     * AppComponent.this.
     */
    public static ApplicationContextModule contextModuleOf(AppComponent appComponent) {
        return appComponent.contextModule;
    }

    // 在上级组件中获得相同的变量
    public static BookDao bookDaoOf(AppComponent appComponent) {
        return appComponent.getBookDao();
    }

    /**
     * Returns the ChapterDao kept in chapterDaoCache.
     */
    public static ChapterDao chapterDaoOf(AppComponent appComponent) {
        return appComponent.getChapterDao();
    }

    /**
     * Delegates to the cached getter, so repositories built in any RetainedComponent share one
     * ReadRecordDao.
     */
    public static ReadRecordDao readRecordDaoOf(AppComponent appComponent) {
        return appComponent.getReadRecordDao();
    }

    /**
     * Delegates to getHtmlClient, which also creates the HtmlService on first use.
     */
    public static HtmlClient htmlClientOf(AppComponent appComponent) {
        return appComponent.getHtmlClient();
    }

    /**
     * Returns the WebLinkDao kept in webLinkDaoCache.
     */
    public static WebLinkDao webLinkDaoOf(AppComponent appComponent) {
        return appComponent.getWebLinkDao();
    }

    /**
     * Returns a new builder. Its context module must be set before build(), or build() throws
     * IllegalStateException.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each call returns a new builder, and each build() on it returns a new RetainedComponent that
     * shares this component's database, DAOs and HTML objects.
     */
    @Override
    public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
        return new RetainedComponentBuilder();
    }

    // 双重检查加锁，首次使用时才创建
    public final AppDataBase getAppDataBase() {
        // Reading the volatile field once into a local keeps the common path to a single volatile
        // read and no lock.
        Object appDatabase = this.appDatabaseCache;
        if (appDatabase instanceof MemoizedSentinel) {
            // Locks the sentinel object itself. A second thread that read the same sentinel waits
            // here, then finds the stored database on the re-read below.
            synchronized (appDatabase) {
                // Re-reads inside the lock. If another thread finished first, its instance is
                // returned instead of a second one being created.
                appDatabase = this.appDatabaseCache;
                if (appDatabase instanceof MemoizedSentinel) {
                    // The only place the database is created, using the Application taken from
                    // contextModule.
                    appDatabase = ProvideDatabaseFactory.provideDatabase(dataModule, ApplicationContextModule_ProvideApplicationFactory.provideApplication(contextModule));
                    // Throws IllegalStateException if the provider call re-entered this getter and
                    // stored a different instance, rather than keeping two databases.
                    DoubleCheck.reentrantCheck(this.appDatabaseCache, appDatabase);
                    // The volatile write publishes the finished instance. Later readers see a
                    // non-MemoizedSentinel value and return without locking.
                    this.appDatabaseCache = appDatabase;
                }
            }
        }
        return (AppDataBase) appDatabase;
    }

    public final BookDao getBookDao() {
        Object bookDao = this.bookDaoCache;
        if (bookDao instanceof MemoizedSentinel) {
            synchronized (bookDao) {
                bookDao = this.bookDaoCache;
                if (bookDao instanceof MemoizedSentinel) {
                    // getAppDataBase() runs while this DAO's lock is held and takes only the
                    // database's own lock. The order is therefore always DAO lock, then database
                    // lock, and never the reverse.
                    bookDao = ProvideBookDaoFactory.provideBookDao(dataModule, getAppDataBase());
                    DoubleCheck.reentrantCheck(this.bookDaoCache, bookDao);
                    this.bookDaoCache = bookDao;
                }
            }
        }
        return (BookDao) bookDao;
    }

    public final ChapterDao getChapterDao() {
        Object chapterDao = this.chapterDaoCache;
        if (chapterDao instanceof MemoizedSentinel) {
            synchronized (chapterDao) {
                chapterDao = this.chapterDaoCache;
                if (chapterDao instanceof MemoizedSentinel) {
                    // Same pattern as getBookDao: the DAO is taken from the one cached
                    // AppDataBase, so all DAOs share a database.
                    chapterDao = ProvideChapterDaoFactory.provideChapterDao(dataModule, getAppDataBase());
                    DoubleCheck.reentrantCheck(this.chapterDaoCache, chapterDao);
                    this.chapterDaoCache = chapterDao;
                }
            }
        }
        return (ChapterDao) chapterDao;
    }

    public final HtmlClient getHtmlClient() {
        Object htmlClient = this.htmlClientCache;
        if (htmlClient instanceof MemoizedSentinel) {
            synchronized (htmlClient) {
                htmlClient = this.htmlClientCache;
                if (htmlClient instanceof MemoizedSentinel) {
                    // HtmlClient depends on HtmlService. Calling getHtmlService() here makes
                    // both singletons, with the service created before the client.
                    htmlClient = ProvideHtmlClientFactory.provideHtmlClient(this.getHtmlService());
                    DoubleCheck.reentrantCheck(this.htmlClientCache, htmlClient);
                    this.htmlClientCache = htmlClient;
                }
            }
        }
        return (HtmlClient) htmlClient;
    }

    /**
     * The leaf of this chain, because its provider takes no arguments. The first getHtmlClient
     * call creates it while the client's lock is held.
     */
    public final HtmlService getHtmlService() {
        Object htmlService = this.htmlServiceCache;
        if (htmlService instanceof MemoizedSentinel) {
            synchronized (htmlService) {
                htmlService = this.htmlServiceCache;
                if (htmlService instanceof MemoizedSentinel) {
                    htmlService = ProvideHtmlServiceFactory.provideHtmlService();
                    DoubleCheck.reentrantCheck(this.htmlServiceCache, htmlService);
                    this.htmlServiceCache = htmlService;
                }
            }
        }
        return (HtmlService) htmlService;
    }

    public final ReadRecordDao getReadRecordDao() {
        Object readRecordDao = this.readRecordDaoCache;
        if (readRecordDao instanceof MemoizedSentinel) {
            synchronized (readRecordDao) {
                readRecordDao = this.readRecordDaoCache;
                if (readRecordDao instanceof MemoizedSentinel) {
                    // Like the other DAOs, this one comes from the shared database, under this
                    // cache's own sentinel lock.
                    readRecordDao = ProvideReadRecordDaoFactory.provideReadRecordDao(dataModule, getAppDataBase());
                    DoubleCheck.reentrantCheck(this.readRecordDaoCache, readRecordDao);
                    this.readRecordDaoCache = readRecordDao;
                }
            }
        }
        return (ReadRecordDao) readRecordDao;
    }

    public final WebLinkDao getWebLinkDao() {
        Object webLinkDao = this.webLinkDaoCache;
        if (webLinkDao instanceof MemoizedSentinel) {
            synchronized (webLinkDao) {
                webLinkDao = this.webLinkDaoCache;
                if (webLinkDao instanceof MemoizedSentinel) {
                    // Provided by provideWebLinkCollectDao, under this cache's own sentinel lock,
                    // from the same shared database.
                    webLinkDao = ProvideWebLinkCollectDaoFactory.provideWebLinkCollectDao(dataModule, getAppDataBase());
                    DoubleCheck.reentrantCheck(this.webLinkDaoCache, webLinkDao);
                    this.webLinkDaoCache = webLinkDao;
                }
            }
        }
        return (WebLinkDao) webLinkDao;
    }

    @Override
    public void injectApp(MyApp myApp) {

    }

    /**
     * Scope whose three caches live as long as this instance. Repositories are cached per retained
     * component, while the DAOs and client they receive come from the enclosing AppComponent and
     * are shared across all retained components.
     */
    public final class RetainedComponent extends RetainedComponentBase {
        public volatile Object retainedLifecycleCache = new MemoizedSentinel();
        public volatile Object bookRepositoryCache = new MemoizedSentinel();
        public volatile Object readerRepositoryCache = new MemoizedSentinel();

        /**
         * Takes no arguments; the outer AppComponent is reached through the implicit
         * AppComponent.this reference.
         */
        public RetainedComponent() {

        }

        /**
         * Static accessor used by the ViewModel and fragment components through
         * RetainedComponent.this.
         */
        public static BookRepository bookRepositoryOf(RetainedComponent component) {
            return component.getBookRepository();
        }

        public static ReaderRepository readerRepositoryOf(RetainedComponent component) {
            return component.getReaderRepository();
        }

        /**
         * A new builder on each call; every activity component built from it shares this retained
         * component's repositories.
         */
        @Override
        public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilder();
        }

        /**
         * Returns the lifecycle cached in this component, created once per RetainedComponent.
         */
        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return (ActivityRetainedLifecycle) getRetainedLifecycle();
        }

        /**
         * Returns Object, and getActivityRetainedLifecycle casts it. The value from
         * Lifecycle_Factory.newInstance() must therefore be an ActivityRetainedLifecycle, or that
         * cast throws ClassCastException.
         */
        public final Object getRetainedLifecycle() {
            Object lifecycle = this.retainedLifecycleCache;
            if (lifecycle instanceof MemoizedSentinel) {
                synchronized (lifecycle) {
                    lifecycle = this.retainedLifecycleCache;
                    if (lifecycle instanceof MemoizedSentinel) {
                        lifecycle = ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();
                        DoubleCheck.reentrantCheck(this.retainedLifecycleCache, lifecycle);
                        this.retainedLifecycleCache = lifecycle;
                    }
                }
            }
            return lifecycle;
        }

        public final ReaderRepository getReaderRepository() {
            Object readerRepository = this.readerRepositoryCache;
            if (readerRepository instanceof MemoizedSentinel) {
                synchronized (readerRepository) {
                    readerRepository = this.readerRepositoryCache;
                    if (readerRepository instanceof MemoizedSentinel) {
                        // All five dependencies come from the outer component, each through its
                        // own double-checked getter. The first call here can therefore create the
                        // database, four DAOs, the service and the client while this repository's
                        // lock is held.
                        readerRepository = ProvideReaderRepositoryFactory.provideReaderRepository(
                                AppComponent.htmlClientOf(AppComponent.this),
                                AppComponent.chapterDaoOf(AppComponent.this),
                                AppComponent.readRecordDaoOf(AppComponent.this),
                                AppComponent.webLinkDaoOf(AppComponent.this),
                                AppComponent.bookDaoOf(AppComponent.this));
                        DoubleCheck.reentrantCheck(this.readerRepositoryCache, readerRepository);
                        this.readerRepositoryCache = readerRepository;
                    }
                }
            }
            return (ReaderRepository) readerRepository;
        }

        public final BookRepository getBookRepository() {
            Object bookRepository = this.bookRepositoryCache;
            if (bookRepository instanceof MemoizedSentinel) {
                synchronized (bookRepository) {
                    bookRepository = this.bookRepositoryCache;
                    if (bookRepository instanceof MemoizedSentinel) {
                        // Takes only three DAOs, so the book repository receives no HTML client
                        // and no WebLinkDao.
                        bookRepository = ProvideBookRepositoryFactory.provideBookRepository(
                                AppComponent.bookDaoOf(AppComponent.this),
                                AppComponent.chapterDaoOf(AppComponent.this),
                                AppComponent.readRecordDaoOf(AppComponent.this));
                        DoubleCheck.reentrantCheck(this.bookRepositoryCache, bookRepository);
                        this.bookRepositoryCache = bookRepository;
                    }
                }
            }
            return (BookRepository) bookRepository;
        }

        /**
         * Built for one SavedStateHandle by ViewModelComponentBuilder. It exposes a map from class
         * name to a lazily created provider, through which both reading view models are looked up.
         */
        public final class ViewModelComponent extends ViewModelComponentBase {
            /**
             * Stays null until first requested and then holds a SwitchingProvider. That provider's
             * get() builds a new view model on every call.
             */
            public volatile Provider<BrowserReadingViewModel> browserReadingViewModelProvider;
            public volatile Provider<NativeReadingViewModel> nativeReadingViewModelProvider;

            public ViewModelComponent(SavedStateHandle handle) {
            }

            public static BrowserReadingViewModel browserReadingViewModelOf(ViewModelComponent component) {
                return component.createBrowserReadingViewModel();
            }

            public static NativeReadingViewModel nativeReadingViewModelOf(ViewModelComponent component) {
                return component.createNativeReadingViewModel();
            }

            @Override
            public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
                // The capacity of 2 matches the two entries. Each key is the fully qualified class
                // name of the view model its provider builds.
                MapBuilder mapBuilder = MapBuilder.newMapBuilder(2);
                mapBuilder.put("com.galdarix.ctsq.ui.reading.BrowserReadingViewModel", getBrowserReadingViewModelProvider());
                mapBuilder.put("com.galdarix.ctsq.ui.reading.NativeReadingViewModel", getNativeReadingViewModelProvider());
                return mapBuilder.build();
            }

            /**
             * Creates a new view model on each call, but every one shares the retained component's
             * single ReaderRepository, as does the native reading view model.
             */
            public final BrowserReadingViewModel createBrowserReadingViewModel() {
                return new BrowserReadingViewModel(RetainedComponent.readerRepositoryOf(RetainedComponent.this));
            }

            /**
             * Created on first request and reused afterwards. Id 0 selects the browser reading
             * view model in SwitchingProvider.get().
             */
            public final Provider<BrowserReadingViewModel> getBrowserReadingViewModelProvider() {
                Provider<BrowserReadingViewModel> provider = this.browserReadingViewModelProvider;
                if (provider == null) {
                    provider = new SwitchingProvider<>(0);
                    this.browserReadingViewModelProvider = provider;
                }
                return provider;
            }

            /**
             * Receives the same cached ReaderRepository as the browser reading view model.
             */
            public final NativeReadingViewModel createNativeReadingViewModel() {
                return new NativeReadingViewModel(RetainedComponent.readerRepositoryOf(RetainedComponent.this));
            }

            /**
             * Id 1 selects the native reading view model in SwitchingProvider.get().
             */
            public final Provider<NativeReadingViewModel> getNativeReadingViewModelProvider() {
                Provider<NativeReadingViewModel> provider = this.nativeReadingViewModelProvider;
                if (provider == null) {
                    provider = new SwitchingProvider<>(1);
                    this.nativeReadingViewModelProvider = provider;
                }
                return provider;
            }

            /**
             * One class serves both view models by switching on id. Adding a view model here takes
             * a new id, a case in get(), a provider getter and a map entry.
             */
            public final class SwitchingProvider<T> implements Provider<T> {
                public final int id;

                public SwitchingProvider(int id) {
                    this.id = id;
                }

                // 按 id 创建对应的 ViewModel
                @Override
                public T get() {
                    int id = this.id;
                    // Example: id 0 skips this branch and builds a BrowserReadingViewModel, and id
                    // 1 builds a NativeReadingViewModel. Any other id, such as 2, throws
                    // AssertionError carrying that id.
                    if (id != 0) {
                        if (id != 1) {
                            throw new AssertionError(this.id);
                        }
                        // This unchecked cast is correct only because id 1 is created only in
                        // getNativeReadingViewModelProvider, whose provider is typed for
                        // NativeReadingViewModel.
                        return (T) ViewModelComponent.nativeReadingViewModelOf(ViewModelComponent.this);
                    }
                    return (T) ViewModelComponent.browserReadingViewModelOf(ViewModelComponent.this);
                }
            }
        }

        /**
         * Inner class of RetainedComponent, so every ViewModelComponent it builds uses that
         * retained component's repositories. Each factory-factory call gets a fresh builder.
         */
        public final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
            public SavedStateHandle savedStateHandle;

            public ViewModelComponentBuilder() {
            }

            /**
             * Delegates to setSavedStateHandle, so a null handle fails with NullPointerException
             * here, while a handle never set fails at build() with IllegalStateException.
             */
            @Override
            public dagger.hilt.android.internal.builders.ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
                setSavedStateHandle(handle);
                return this;
            }

            @Override
            public ViewModelComponentBase build() {
                // build() checks savedStateHandle before building.
                Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
                return new ViewModelComponent(savedStateHandle);
            }

            public ViewModelComponentBuilder setSavedStateHandle(SavedStateHandle handle) {
                Preconditions.checkNotNull(handle);
                savedStateHandle = handle;
                return this;
            }
        }

        /**
         * One instance per activity passed to ActivityComponentBuilder. It supplies that
         * activity's view model keys and default factory, and it builds fragment components that
         * reuse them.
         */
        public final class ActivityComponentImpl extends ActivityInjector {
            public final Activity activity;

            public ActivityComponentImpl(Activity activity) {
                this.activity = activity;
            }

            /**
             * Static accessor that lets FragmentComponentImpl reuse this activity's key set.
             */
            public static Set viewModelKeysOf(ActivityComponentImpl component) {
                return component.provideViewModelKeys();
            }

            /**
             * Static accessor that lets FragmentComponentImpl reuse this activity's factory set.
             */
            public static Set factoriesOf(ActivityComponentImpl component) {
                return component.provideFactories();
            }

            /**
             * Combines the application, the two view model keys, a fresh ViewModelComponentBuilder
             * and the activity's default factory. The last argument is empty here, while the
             * fragment version passes its fragment factory in that slot.
             */
            @Override
            public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
                return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponent.contextModuleOf(AppComponent.this)), this.provideViewModelKeys(), new ViewModelComponentBuilder(), this.provideFactories(), Collections.emptySet());
            }

            @Override
            public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
                return new FragmentComponentBuilder();
            }

            public final Set<ViewModelProvider.Factory> provideFactories() {
                // Builds a new activity factory on every call and wraps it in an immutable
                // one-element set.
                return Collections.singleton(provideActivityFactory());
            }

            public final Set<String> provideViewModelKeys() {
                // The capacity of 2 matches the two keys, each supplied by its own ViewModelKey
                // class.
                SetBuilder<String> setBuilder = SetBuilder.newSetBuilder(2);
                setBuilder.add(BrowserReadingViewModelKey.provide());
                setBuilder.add(NativeReadingViewModelKey.provide());
                return setBuilder.build();
            }

            /**
             * Passes an empty map, so this factory receives no view model entries from this
             * component.
             */
            public final ViewModelProvider.Factory provideActivityFactory() {
                return ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory.provideFactory(activity,
                        ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponent.contextModuleOf(AppComponent.this)), Collections.emptyMap());
            }

            @Override
            public void injectNativeReadingActivity(NativeReadingActivity activity) {
            }

            @Override
            public void injectNovelReadActivity(NovelReadActivity activity) {
            }

            @Override
            public void injectBrowserReadingsActivity(BrowserReadingsActivity activity) {
            }

            @Override
            public void injectMainActivity(MainActivity activity) {
            }

            @Override
            public void injectBrowserReadingActivity(BrowserReadingActivity activity) {
            }

            /**
             * One instance per fragment. It injects HomeFragment and BookShelfFragment with
             * factories that build their view models from the retained repositories. It also adds
             * a fragment-level default factory on top of the activity's setup.
             */
            public final class FragmentComponentImpl extends FragmentInjectorBase {
                public final Fragment fragment;

                public FragmentComponentImpl(Fragment fragment) {
                    this.fragment = fragment;
                }

                public static ShelfViewModel shelfViewModelOf(FragmentComponentImpl component) {
                    return component.createShelfViewModel();
                }

                public static HomeViewModel homeViewModelOf(FragmentComponentImpl component) {
                    return component.createHomeViewModel();
                }

                /**
                 * Reuses the enclosing activity's keys and factories through the static accessors.
                 * RetainedComponent.this.new is required because ViewModelComponentBuilder is an
                 * inner class of the retained component, not of this one.
                 */
                @Override
                public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
                    return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponent.contextModuleOf(AppComponent.this)), ActivityComponentImpl.viewModelKeysOf(ActivityComponentImpl.this), RetainedComponent.this.new ViewModelComponentBuilder(), ActivityComponentImpl.factoriesOf(ActivityComponentImpl.this), this.fragmentFactories());
                }

                /**
                 * Delegates to injectHomeFragmentMembers, which stores a new HomeViewModelFactory
                 * in the fragment.
                 */
                @Override
                public void injectHomeFragment(HomeFragment fragment) {
                    injectHomeFragmentMembers(fragment);
                }

                @Override
                public void injectBookShelfFragment(BookShelfFragment fragment) {
                    injectBookShelfFragmentMembers(fragment);
                }

                /**
                 * Creates a new factory for each injection; each create() on it returns a new
                 * ShelfViewModel.
                 */
                public final ShelfViewModel.Factory shelfViewModelFactory() {
                    return new ShelfViewModelFactory();
                }

                public final HomeViewModel.Factory homeViewModelFactory() {
                    return new HomeViewModelFactory();
                }

                public final Set<ViewModelProvider.Factory> fragmentFactories() {
                    return Collections.singleton(provideFragmentFactory());
                }

                /**
                 * Home uses the reader repository, while the shelf view model below uses the book
                 * repository. Both are the retained component's cached instances.
                 */
                public final HomeViewModel createHomeViewModel() {
                    return new HomeViewModel(RetainedComponent.readerRepositoryOf(RetainedComponent.this));
                }

                public final BookShelfFragment injectBookShelfFragmentMembers(BookShelfFragment fragment) {
                    // BookShelfMembersInjector writes the factory into the fragment. The returned
                    // fragment is ignored by injectBookShelfFragment.
                    BookShelfMembersInjector.injectFactory(fragment, shelfViewModelFactory());
                    return fragment;
                }

                public final HomeFragment injectHomeFragmentMembers(HomeFragment fragment) {
                    HomeMembersInjector.injectFactory(fragment, homeViewModelFactory());
                    return fragment;
                }

                /**
                 * Like the activity factory, it gets an empty map, but it is keyed to this
                 * fragment rather than to the activity.
                 */
                public final ViewModelProvider.Factory provideFragmentFactory() {
                    return ViewModelFactoryModules_FragmentModule_ProvideFactoryFactory.provideFactory(fragment,
                            ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponent.contextModuleOf(AppComponent.this)), Collections.emptyMap());
                }

                public final ShelfViewModel createShelfViewModel() {
                    return new ShelfViewModel(RetainedComponent.bookRepositoryOf(RetainedComponent.this));
                }

                /**
                 * Routes create() through the static accessor to createHomeViewModel, so each call
                 * builds a new HomeViewModel.
                 */
                private final class HomeViewModelFactory implements HomeViewModel.Factory {
                    HomeViewModelFactory() {
                    }

                    @Override
                    public HomeViewModel create() {
                        return FragmentComponentImpl.homeViewModelOf(FragmentComponentImpl.this);
                    }
                }

                /**
                 * Routes create() to createShelfViewModel, so each call builds a new
                 * ShelfViewModel backed by the cached BookRepository.
                 */
                private final class ShelfViewModelFactory implements ShelfViewModel.Factory {
                    ShelfViewModelFactory() {
                    }

                    @Override
                    public ShelfViewModel create() {
                        return FragmentComponentImpl.shelfViewModelOf(FragmentComponentImpl.this);
                    }
                }
            }

            /**
             * Inner class of ActivityComponentImpl, so every fragment component it builds shares
             * that activity's keys and default factory.
             */
            public final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
                public Fragment fragment;

                public FragmentComponentBuilder() {
                }

                /**
                 * Both fragment() and setFragment() set the same field. A null argument fails with
                 * NullPointerException, while a fragment never set fails at build() with
                 * IllegalStateException.
                 */
                @Override
                public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragment(Fragment fragment) {
                    setFragment(fragment);
                    return this;
                }

                @Override
                public FragmentInjectorBase build() {
                    // build() checks the fragment before building.
                    Preconditions.checkBuilderRequirement(this.fragment, Fragment.class);
                    return new FragmentComponentImpl(this.fragment);
                }

                public FragmentComponentBuilder setFragment(Fragment fragment) {
                    Preconditions.checkNotNull(fragment);
                    this.fragment = fragment;
                    return this;
                }
            }
        }

        /**
         * Each build() makes a new ActivityComponentImpl for the activity given. A null activity
         * is rejected in setActivity with NullPointerException.
         */
        public final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
            public Activity activity;

            public ActivityComponentBuilder() {
            }

            @Override
            public dagger.hilt.android.internal.builders.ActivityComponentBuilder activity(Activity activity) {
                setActivity(activity);
                return this;
            }

            public ActivityComponentBuilder setActivity(Activity activity) {
                Preconditions.checkNotNull(activity);
                this.activity = activity;
                return this;
            }

            @Override
            public ActivityInjector build() {
                // build() checks the activity before building.
                Preconditions.checkBuilderRequirement(this.activity, Activity.class);
                return new ActivityComponentImpl(this.activity);
            }
        }
    }

    /**
     * Each build() returns a RetainedComponent with empty caches, so its repositories are created
     * again on first use.
     */
    public final class RetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
        public RetainedComponentBuilder() {

        }

        @Override
        public RetainedComponentBase build() {
            return new RetainedComponent();
        }
    }

    /**
     * Requires contextModule. databaseModule falls back to a new DatabaseModule when it is still
     * null at build().
     */
    public static final class Builder {
        public ApplicationContextModule contextModule;
        public DatabaseModule databaseModule;

        public Builder() {
        }

        public Builder contextModule(ApplicationContextModule contextModule) {
            // A null module is rejected here with NullPointerException; a module never set is
            // rejected in build() with IllegalStateException.
            Preconditions.checkNotNull(contextModule);
            this.contextModule = contextModule;
            return this;
        }

        /**
         * Declared to return the abstract ApplicationInjector, so callers need a cast to reach
         * AppComponent's getters.
         */
        public ApplicationInjector build() {
            Preconditions.checkBuilderRequirement(contextModule, ApplicationContextModule.class);
            // Example: with contextModule set and databaseModule left null, build() creates one
            // DatabaseModule and passes both modules to the constructor.
            if (databaseModule == null) {
                databaseModule = new DatabaseModule();
            }
            return new AppComponent(contextModule, databaseModule);
        }
    }
}
