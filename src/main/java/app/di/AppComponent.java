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
import app.di2.ProvideBookmarkDaoFactory;
import app.di2.ProvideDatabaseFactory;
import app.di2.ProvideHistoryDaoFactory;
import app.di2.ProvideReaderUseCaseFactory;
import app.di2.ProvideSettingsDaoFactory;
import app.di2.ProvideShelfUseCaseFactory;
import app.di2.ProvideSourceFactory;
import app.di2.ProvideTargetFactory;
import app.reading.catalogue.BrowserReadingViewModelKey;
import app.reading.catalogue.NativeReadingViewModelKey;
import app.repository.BookRepository;
import app.repository.ReaderRepository;
import app.ui.home.HomeMembersInjector;
import app.ui.shelf.BookShelfMembersInjector;
import app.webpage.HtmlClient;
import app.webpage.HtmlService;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Root of the injection graph, built once through Builder. It caches one database, its DAOs and
 * the HTML client and service for the whole app. Nested retained, activity, fragment and ViewModel
 * components reach these through the static xxxOf accessors.
 */
public final class AppComponent extends ApplicationInjector {
    public final DatabaseModule dataModule;
    public final g.a.b.c.e.a contextModule;

    // 每个 Object 字段为所提供类型的缓存，使这些对象在组件内为单例
    public volatile Object appDatabaseCache = new g.b.d();
    public volatile Object bookRepositoryCache = new g.b.d();
    /**
     * Despite the names, bookRepositoryCacheE holds the ChapterDao and navigationCache holds the
     * WebLinkDao.
     */
    public volatile Object bookRepositoryCacheE = new g.b.d();
    public volatile Object readingRepositoryCache = new g.b.d();
    public volatile Object networkClientCache = new g.b.d();
    public volatile Object networkServiceCache = new g.b.d();
    public volatile Object navigationCache = new g.b.d();

    /**
     * dataModule is handed to every DAO factory and to the database factory. contextModule
     * supplies the Context.
     */
    public AppComponent(g.a.b.c.e.a contextModule, DatabaseModule databaseModule) {
        this.contextModule = contextModule;
        this.dataModule = databaseModule;
    }

    /**
     * Static accessor so inner components can reach the context module through AppComponent.this.
     */
    public static g.a.b.c.e.a contextModuleOf(AppComponent appComponent) {
        return appComponent.contextModule;
    }

    // 在上级组件中获得相同的变量
    public static BookDao bookRepositoryOf(AppComponent appComponent) {
        // Returns the cached BookDao, not a repository.
        return appComponent.getBookRepository();
    }

    /**
     * Returns the ChapterDao kept in bookRepositoryCacheE.
     */
    public static ChapterDao bookDaoOf(AppComponent appComponent) {
        return appComponent.getBookDao();
    }

    /**
     * Returns the ReadRecordDao singleton.
     */
    public static ReadRecordDao readingRepositoryOf(AppComponent appComponent) {
        return appComponent.getReadingRepository();
    }

    public static HtmlClient networkServiceOf(AppComponent appComponent) {
        return appComponent.getNetworkService();
    }

    /**
     * Returns the WebLinkDao kept in navigationCache.
     */
    public static WebLinkDao navigationServiceOf(AppComponent appComponent) {
        return appComponent.getNavigationService();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Every call yields a new builder, and each RetainedComponent it builds has its own caches.
     * Repositories cached there are per retained component, while DAOs stay app-wide.
     */
    @Override
    public g.a.b.c.b.b b() {
        return new RetainedComponentBuilder();
    }

    // 双重检查加锁，首次使用时才创建
    public final AppDataBase getAppDataBase() {
        // Read the volatile field once. After creation the fast path is this single read, with no
        // lock.
        Object appDatabase = this.appDatabaseCache;
        if (appDatabase instanceof g.b.d) {
            synchronized (appDatabase) {
                // Re-read under the lock, because another thread may have finished creation while
                // this one waited. Skipping it would run the factory twice and leave two
                // databases.
                appDatabase = this.appDatabaseCache;
                if (appDatabase instanceof g.b.d) {
                    // The database needs the Context from contextModule, so the context module
                    // must be present before the first call.
                    appDatabase = ProvideDatabaseFactory.provideDatabase(dataModule, g.a.b.c.e.b.a(contextModule));
                    g.b.b.a(this.appDatabaseCache, appDatabase);
                    // The volatile write publishes the finished instance. Later readers see a
                    // non-g.b.d value and return without locking.
                    this.appDatabaseCache = appDatabase;
                }
            }
        }
        return (AppDataBase) appDatabase;
    }

    public final BookDao getBookRepository() {
        Object bookRepository = this.bookRepositoryCache;
        if (bookRepository instanceof g.b.d) {
            synchronized (bookRepository) {
                bookRepository = this.bookRepositoryCache;
                if (bookRepository instanceof g.b.d) {
                    // getAppDataBase() runs first, so every DAO is built from the one shared
                    // AppDataBase.
                    bookRepository = ProvideBookDaoFactory.provideBookDao(dataModule, getAppDataBase());
                    g.b.b.a(this.bookRepositoryCache, bookRepository);
                    this.bookRepositoryCache = bookRepository;
                }
            }
        }
        return (BookDao) bookRepository;
    }

    public final ChapterDao getBookDao() {
        Object bookLibraryRepository = this.bookRepositoryCacheE;
        if (bookLibraryRepository instanceof g.b.d) {
            synchronized (bookLibraryRepository) {
                bookLibraryRepository = this.bookRepositoryCacheE;
                if (bookLibraryRepository instanceof g.b.d) {
                    // The history DAO factory supplies the ChapterDao.
                    bookLibraryRepository = ProvideHistoryDaoFactory.provideHistoryDao(dataModule, getAppDataBase());
                    g.b.b.a(this.bookRepositoryCacheE, bookLibraryRepository);
                    this.bookRepositoryCacheE = bookLibraryRepository;
                }
            }
        }
        return (ChapterDao) bookLibraryRepository;
    }

    public final HtmlClient getNetworkService() {
        Object retrofitEBookHttpService = this.networkServiceCache;
        if (retrofitEBookHttpService instanceof g.b.d) {
            synchronized (retrofitEBookHttpService) {
                retrofitEBookHttpService = this.networkServiceCache;
                if (retrofitEBookHttpService instanceof g.b.d) {
                    // HtmlClient depends on HtmlService. Calling getNetworkClient() here makes
                    // both singletons, with the service created before the client.
                    retrofitEBookHttpService = ProvideSourceFactory.provideSource(this.getNetworkClient());
                    g.b.b.a(this.networkServiceCache, retrofitEBookHttpService);
                    this.networkServiceCache = retrofitEBookHttpService;
                }
            }
        }
        return (HtmlClient) retrofitEBookHttpService;
    }

    public final HtmlService getNetworkClient() {
        Object interceptorEBookHttpClient = this.networkClientCache;
        if (interceptorEBookHttpClient instanceof g.b.d) {
            synchronized (interceptorEBookHttpClient) {
                interceptorEBookHttpClient = this.networkClientCache;
                if (interceptorEBookHttpClient instanceof g.b.d) {
                    // Needs neither the database nor the context.
                    interceptorEBookHttpClient = ProvideTargetFactory.provideTarget();
                    g.b.b.a(this.networkClientCache, interceptorEBookHttpClient);
                    this.networkClientCache = interceptorEBookHttpClient;
                }
            }
        }
        return (HtmlService) interceptorEBookHttpClient;
    }

    public final ReadRecordDao getReadingRepository() {
        Object readingRepository = this.readingRepositoryCache;
        if (readingRepository instanceof g.b.d) {
            synchronized (readingRepository) {
                readingRepository = this.readingRepositoryCache;
                if (readingRepository instanceof g.b.d) {
                    // The bookmark DAO factory supplies the ReadRecordDao.
                    readingRepository = ProvideBookmarkDaoFactory.provideBookmarkDao(dataModule, getAppDataBase());
                    g.b.b.a(this.readingRepositoryCache, readingRepository);
                    this.readingRepositoryCache = readingRepository;
                }
            }
        }
        return (ReadRecordDao) readingRepository;
    }

    public final WebLinkDao getNavigationService() {
        Object retrofitEBookHttpService = this.navigationCache;
        if (retrofitEBookHttpService instanceof g.b.d) {
            synchronized (retrofitEBookHttpService) {
                retrofitEBookHttpService = this.navigationCache;
                if (retrofitEBookHttpService instanceof g.b.d) {
                    // The settings DAO factory supplies the WebLinkDao.
                    retrofitEBookHttpService = ProvideSettingsDaoFactory.provideSettingsDao(dataModule, getAppDataBase());
                    g.b.b.a(this.navigationCache, retrofitEBookHttpService);
                    this.navigationCache = retrofitEBookHttpService;
                }
            }
        }
        return (WebLinkDao) retrofitEBookHttpService;
    }

    /**
     * MyApp receives no members from this component.
     */
    @Override
    public void injectApp(MyApp myApp) {

    }

    /**
     * One instance per retained scope, created by RetainedComponentBuilder. Its repository caches
     * live only as long as this instance.
     */
    public final class RetainedComponent extends RetainedComponentBase {
        public volatile Object switchingProvider = new g.b.d();
        public volatile Object dataRepository = new g.b.d();
        public volatile Object readingInjector = new g.b.d();

        public RetainedComponent() {

        }

        public static BookRepository dataRepositoryOf(RetainedComponent component) {
            return component.getDataRepository();
        }

        public static ReaderRepository readerRepositoryOf(RetainedComponent component) {
            return component.getReaderRepository();
        }

        @Override
        public g.a.b.c.b.a a() {
            return new ActivityComponentBuilder();
        }

        /**
         * Returns the provider cached in this component, created once per RetainedComponent.
         */
        @Override
        public g.a.b.a b() {
            return (g.a.b.a) getSwitchingProvider();
        }

        public final Object getSwitchingProvider() {
            Object provider = this.switchingProvider;
            if (provider instanceof g.b.d) {
                synchronized (provider) {
                    provider = this.switchingProvider;
                    if (provider instanceof g.b.d) {
                        provider = g.a.b.c.d.c.a();
                        g.b.b.a(this.switchingProvider, provider);
                        this.switchingProvider = provider;
                    }
                }
            }
            return provider;
        }

        public final ReaderRepository getReaderRepository() {
            Object readerRepository = this.readingInjector;
            if (readerRepository instanceof g.b.d) {
                synchronized (readerRepository) {
                    readerRepository = this.readingInjector;
                    if (readerRepository instanceof g.b.d) {
                        // All five arguments are AppComponent singletons. ReaderRepositories in
                        // different retained components therefore share the same HTML client and
                        // DAOs.
                        readerRepository = ProvideReaderUseCaseFactory.provideReaderUseCase(
                                AppComponent.networkServiceOf(AppComponent.this),
                                AppComponent.bookDaoOf(AppComponent.this),
                                AppComponent.readingRepositoryOf(AppComponent.this),
                                AppComponent.navigationServiceOf(AppComponent.this),
                                AppComponent.bookRepositoryOf(AppComponent.this));
                        g.b.b.a(this.readingInjector, readerRepository);
                        this.readingInjector = readerRepository;
                    }
                }
            }
            return (ReaderRepository) readerRepository;
        }

        public final BookRepository getDataRepository() {
            Object bookRepository = this.dataRepository;
            if (bookRepository instanceof g.b.d) {
                synchronized (bookRepository) {
                    bookRepository = this.dataRepository;
                    if (bookRepository instanceof g.b.d) {
                        // Built from the BookDao, ChapterDao and ReadRecordDao only, with no
                        // network dependency.
                        bookRepository = ProvideShelfUseCaseFactory.provideShelfUseCase(
                                AppComponent.bookRepositoryOf(AppComponent.this),
                                AppComponent.bookDaoOf(AppComponent.this),
                                AppComponent.readingRepositoryOf(AppComponent.this));
                        g.b.b.a(this.dataRepository, bookRepository);
                        this.dataRepository = bookRepository;
                    }
                }
            }
            return (BookRepository) bookRepository;
        }

        /**
         * ViewModel providers are created lazily, the first time the map is requested.
         */
        public final class ViewModelComponent extends ViewModelInjector {
            public volatile i.a.a<BrowserReadingViewModel> browserReadingViewModelProvider;
            public volatile i.a.a<NativeReadingViewModel> nativeReadingViewModelProvider;

            public ViewModelComponent(SavedStateHandle handle) {
            }

            public static BrowserReadingViewModel browserReadingViewModelOf(ViewModelComponent component) {
                return component.createBrowserReadingViewModel();
            }

            public static NativeReadingViewModel nativeReadingViewModelOf(ViewModelComponent component) {
                return component.createNativeReadingViewModel();
            }

            @Override
            public Map<String, i.a.a<ViewModel>> a() {
                // Capacity 2 matches the two entries. Keys are the fully qualified ViewModel class
                // names.
                g.b.c mapBuilder = g.b.c.b(2);
                mapBuilder.c("com.galdarix.ctsq.ui.reading.BrowserReadingViewModel", getBrowserReadingViewModelProvider());
                mapBuilder.c("com.galdarix.ctsq.ui.reading.NativeReadingViewModel", getNativeReadingViewModelProvider());
                return mapBuilder.a();
            }

            public final BrowserReadingViewModel createBrowserReadingViewModel() {
                // Each call builds a new ViewModel. Only the ReaderRepository behind it is shared.
                return new BrowserReadingViewModel(RetainedComponent.readerRepositoryOf(RetainedComponent.this));
            }

            public final i.a.a<BrowserReadingViewModel> getBrowserReadingViewModelProvider() {
                i.a.a<BrowserReadingViewModel> provider = this.browserReadingViewModelProvider;
                if (provider == null) {
                    // Id 0 must stay mapped to BrowserReadingViewModel in SwitchingProvider.get().
                    provider = new SwitchingProvider<>(0);
                    this.browserReadingViewModelProvider = provider;
                }
                return provider;
            }

            public final NativeReadingViewModel createNativeReadingViewModel() {
                return new NativeReadingViewModel(RetainedComponent.readerRepositoryOf(RetainedComponent.this));
            }

            public final i.a.a<NativeReadingViewModel> getNativeReadingViewModelProvider() {
                i.a.a<NativeReadingViewModel> provider = this.nativeReadingViewModelProvider;
                if (provider == null) {
                    // Id 1 must stay mapped to NativeReadingViewModel in SwitchingProvider.get().
                    provider = new SwitchingProvider<>(1);
                    this.nativeReadingViewModelProvider = provider;
                }
                return provider;
            }

            public final class SwitchingProvider<T> implements i.a.a<T> {
                public final int id;

                public SwitchingProvider(int id) {
                    this.id = id;
                }

                // 按 id 创建对应的 ViewModel
                @Override
                public T get() {
                    int id = this.id;
                    if (id != 0) {
                        if (id != 1) {
                            // Any id other than 0 or 1 throws AssertionError carrying that id.
                            throw new AssertionError(this.id);
                        }
                        return (T) ViewModelComponent.nativeReadingViewModelOf(ViewModelComponent.this);
                    }
                    return (T) ViewModelComponent.browserReadingViewModelOf(ViewModelComponent.this);
                }
            }
        }

        public final class ViewModelComponentBuilder implements g.a.b.c.b.d {
            public SavedStateHandle savedStateHandle;

            public ViewModelComponentBuilder() {
            }

            @Override
            public g.a.b.c.b.d b(SavedStateHandle handle) {
                setSavedStateHandle(handle);
                return this;
            }

            @Override
            public ViewModelInjector a() {
                // a() checks savedStateHandle before building.
                g.b.e_2.a(savedStateHandle, SavedStateHandle.class);
                return new ViewModelComponent(savedStateHandle);
            }

            public ViewModelComponentBuilder setSavedStateHandle(SavedStateHandle handle) {
                g.b.e_2.b(handle);
                savedStateHandle = handle;
                return this;
            }
        }

        /**
         * One instance per activity. The activities listed below receive no injected members, so
         * their inject methods are empty.
         */
        public final class ActivityComponentImpl extends ActivityInjector {
            public final Activity activity;

            public ActivityComponentImpl(Activity activity) {
                this.activity = activity;
            }

            public static Set viewModelKeysOf(ActivityComponentImpl component) {
                return component.provideLibraryKeys();
            }

            public static Set factoriesOf(ActivityComponentImpl component) {
                return component.provideFactories();
            }

            @Override
            public g.a.b.c.c.a.c a() {
                // The last argument is empty at activity level. The fragment version passes its
                // own factory set in that position.
                return g.a.b.c.c.b.a(g.a.b.c.e.b.a(AppComponent.contextModuleOf(AppComponent.this)), this.provideLibraryKeys(), new ViewModelComponentBuilder(), this.provideFactories(), Collections.emptySet());
            }

            @Override
            public g.a.b.c.b.c g() {
                return new FragmentComponentBuilder();
            }

            public final Set<ViewModelProvider.Factory> provideFactories() {
                // Exactly one activity-level factory.
                return Collections.singleton(provideActivityFactory());
            }

            public final Set<String> provideLibraryKeys() {
                // Capacity 2 for the two ViewModel keys, which are the same set the fragment
                // component reuses.
                g.b.f_2 setBuilder = g.b.f_2.c(2);
                setBuilder.a(BrowserReadingViewModelKey.provide());
                setBuilder.a(NativeReadingViewModelKey.provide());
                return setBuilder.b();
            }

            public final ViewModelProvider.Factory provideActivityFactory() {
                // The empty map means no extra ViewModel factories are supplied at activity level.
                return ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory.provideFactory(activity,
                        g.a.b.c.e.b.a(AppComponent.contextModuleOf(AppComponent.this)), Collections.emptyMap());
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
             * One instance per fragment. It reuses the activity's keys and factories and adds a
             * fragment-level factory.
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

                @Override
                public g.a.b.c.c.a.c a() {
                    // ViewModelComponentBuilder is an inner class of RetainedComponent, so it is
                    // created with RetainedComponent.this.new. The ViewModels then share that
                    // component's repositories.
                    return g.a.b.c.c.b.a(g.a.b.c.e.b.a(AppComponent.contextModuleOf(AppComponent.this)), ActivityComponentImpl.viewModelKeysOf(ActivityComponentImpl.this), RetainedComponent.this.new ViewModelComponentBuilder(), ActivityComponentImpl.factoriesOf(ActivityComponentImpl.this), this.fragmentFactories());
                }

                @Override
                public void injectHomeFragment(HomeFragment fragment) {
                    // HomeFragment is handed a factory, not a ViewModel. The ViewModel is built
                    // only when the fragment calls create().
                    injectHomeFragmentMembers(fragment);
                }

                @Override
                public void injectBookShelfFragment(BookShelfFragment fragment) {
                    injectBookShelfFragmentMembers(fragment);
                }

                public final ShelfViewModel.Factory shelfViewModelFactory() {
                    // A new factory per call. Each create() on it makes a new ShelfViewModel.
                    return new ShelfViewModelFactory();
                }

                public final HomeViewModel.Factory homeViewModelFactory() {
                    return new HomeViewModelFactory();
                }

                public final Set<ViewModelProvider.Factory> fragmentFactories() {
                    return Collections.singleton(provideFragmentFactory());
                }

                public final HomeViewModel createHomeViewModel() {
                    // HomeViewModel uses the ReaderRepository, so it shares network and DAO access
                    // with the reading ViewModels.
                    return new HomeViewModel(RetainedComponent.readerRepositoryOf(RetainedComponent.this));
                }

                public final BookShelfFragment injectBookShelfFragmentMembers(BookShelfFragment fragment) {
                    BookShelfMembersInjector.injectFactory(fragment, shelfViewModelFactory());
                    return fragment;
                }

                public final HomeFragment injectHomeFragmentMembers(HomeFragment fragment) {
                    HomeMembersInjector.injectFactory(fragment, homeViewModelFactory());
                    return fragment;
                }

                public final ViewModelProvider.Factory provideFragmentFactory() {
                    return ViewModelFactoryModules_FragmentModule_ProvideFactoryFactory.provideFactory(fragment,
                            g.a.b.c.e.b.a(AppComponent.contextModuleOf(AppComponent.this)), Collections.emptyMap());
                }

                public final ShelfViewModel createShelfViewModel() {
                    // ShelfViewModel uses the BookRepository rather than the ReaderRepository.
                    return new ShelfViewModel(RetainedComponent.dataRepositoryOf(RetainedComponent.this));
                }

                private final class HomeViewModelFactory implements HomeViewModel.Factory {
                    HomeViewModelFactory() {
                    }

                    @Override
                    public HomeViewModel create() {
                        return FragmentComponentImpl.homeViewModelOf(FragmentComponentImpl.this);
                    }
                }

                private final class ShelfViewModelFactory implements ShelfViewModel.Factory {
                    ShelfViewModelFactory() {
                    }

                    @Override
                    public ShelfViewModel create() {
                        return FragmentComponentImpl.shelfViewModelOf(FragmentComponentImpl.this);
                    }
                }
            }

            public final class FragmentComponentBuilder implements g.a.b.c.b.c {
                public Fragment fragment;

                public FragmentComponentBuilder() {
                }

                @Override
                public g.a.b.c.b.c b(Fragment fragment) {
                    setFragment(fragment);
                    return this;
                }

                @Override
                public FragmentInjectorBase a() {
                    // a() checks the fragment before building.
                    g.b.e_2.a(this.fragment, Fragment.class);
                    return new FragmentComponentImpl(this.fragment);
                }

                public FragmentComponentBuilder setFragment(Fragment fragment) {
                    g.b.e_2.b(fragment);
                    this.fragment = fragment;
                    return this;
                }
            }
        }

        /**
         * Collects the activity that ActivityComponentImpl is built for.
         */
        public final class ActivityComponentBuilder implements g.a.b.c.b.a {
            public Activity activity;

            public ActivityComponentBuilder() {
            }

            @Override
            public g.a.b.c.b.a b(Activity activity) {
                setActivity(activity);
                return this;
            }

            public ActivityComponentBuilder setActivity(Activity activity) {
                g.b.e_2.b(activity);
                this.activity = activity;
                return this;
            }

            @Override
            public ActivityInjector a() {
                // a() checks the activity before building.
                g.b.e_2.a(this.activity, Activity.class);
                return new ActivityComponentImpl(this.activity);
            }
        }
    }

    /**
     * Each a() returns a RetainedComponent with empty caches, so its repositories are created
     * again on first use.
     */
    public final class RetainedComponentBuilder implements g.a.b.c.b.b {
        public RetainedComponentBuilder() {

        }

        @Override
        public RetainedComponentBase a() {
            return new RetainedComponent();
        }
    }

    /**
     * contextModule has no default here. A DatabaseModule is created when none was assigned.
     */
    public static final class Builder {
        public g.a.b.c.e.a contextModule;
        public DatabaseModule databaseModule;

        public Builder() {
        }

        public Builder contextModule(g.a.b.c.e.a contextModule) {
            g.b.e_2.b(contextModule);
            this.contextModule = contextModule;
            return this;
        }

        public ApplicationInjector build() {
            g.b.e_2.a(contextModule, g.a.b.c.e.a.class);
            if (databaseModule == null) {
                // Only reached when databaseModule was left null. Every DAO then comes from this
                // default module.
                databaseModule = new DatabaseModule();
            }
            return new AppComponent(contextModule, databaseModule);
        }
    }
}
