/*
 * Declares the Dagger component tree Hilt uses for the app, with SingletonC as the root. Each
 * nested Builder module adds a child subcomponent to whichever component installs it. SingletonC
 * parents ServiceC and ActivityRetainedC, ActivityRetainedC parents ActivityC and ViewModelC,
 * ActivityC parents FragmentC and ViewC, and FragmentC parents ViewWithFragmentC. Each @Binds
 * exposes a child's Builder under Hilt's generic builder type, which Hilt's managers reach through
 * the entry-point interfaces the components implement. The app's own modules sit only at the root,
 * so every descendant sees their bindings.
 */
package com.zalritia.app;

import com.zalritia.app.di.LiveModule;
import com.zalritia.app.di.NetworkModule;
import com.zalritia.app.di.RepositoryModule;
import com.zalritia.app.ui.category.CategoryViewModel_HiltModules;
import com.zalritia.app.ui.detail.DetailViewModel_HiltModules;
import com.zalritia.app.ui.home.HomeViewModel_HiltModules;
import com.zalritia.app.ui.live.FavoriteChannelsViewModel_HiltModules;
import com.zalritia.app.ui.live.LiveChannelsViewModel_HiltModules;
import com.zalritia.app.ui.player.LivePlayerViewModel_HiltModules;
import com.zalritia.app.ui.player.PlayerViewModel_HiltModules;
import com.zalritia.app.ui.search.SearchViewModel_HiltModules;
import com.zalritia.app.ui.splash.SplashViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;

import javax.inject.Singleton;

/**
 * Hilt components for the level of an Android Application.
 */
public final class OnXApplication_HiltComponents {
  /**
   * No instances are made; the class only groups the nested modules and component types.
   */
  private OnXApplication_HiltComponents() {
  }

  /**
   * Only SingletonC installs this module, so ServiceC is a direct child of the root and services
   * draw on singleton bindings.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Callers asking for the generic ServiceComponentBuilder get ServiceC's builder without naming
     * the concrete subcomponent.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Only SingletonC installs this module, which makes ActivityRetainedC a direct child of the
   * root.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * This supplies the builder type that the retained-component builder entry point on SingletonC
     * returns.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * ActivityRetainedC also installs this module, which makes ViewModelC a sibling of ActivityC and
   * not its child, so view models cannot see activity-scoped bindings.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * HiltViewModelFactory requests this builder under the generic ViewModelComponentBuilder type.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * ActivityC installs this module, so a ViewC sees activity bindings but none from FragmentC.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * ActivityC installs this module, so each FragmentC inherits its host activity's bindings.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Only FragmentC installs this module, which is what separates ViewWithFragmentC from ViewC: its
   * views can reach fragment-scoped bindings.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * It has no modules of its own, so services get only what SingletonC provides.
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements ServiceComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * This holds one BindsModule for each of nine view models, plus Hilt's view model module.
   * ActivityRetainedC lists a KeyModule for the same nine view models, so the two lists must stay
   * paired when a view model is added or removed.
   */
  @Subcomponent(
      modules = {
          CategoryViewModel_HiltModules.BindsModule.class,
          DetailViewModel_HiltModules.BindsModule.class,
          FavoriteChannelsViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          LiveChannelsViewModel_HiltModules.BindsModule.class,
          LivePlayerViewModel_HiltModules.BindsModule.class,
          PlayerViewModel_HiltModules.BindsModule.class,
          SearchViewModel_HiltModules.BindsModule.class,
          SplashViewModel_HiltModules.BindsModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * This holds the KeyModule for each of the same nine view models, Hilt's SavedStateHandle and
   * lifecycle modules, and the builder modules for its two children.
   */
  @Subcomponent(
      modules = {
          CategoryViewModel_HiltModules.KeyModule.class,
          DetailViewModel_HiltModules.KeyModule.class,
          FavoriteChannelsViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          LiveChannelsViewModel_HiltModules.KeyModule.class,
          LivePlayerViewModel_HiltModules.KeyModule.class,
          OnXApplication_HiltComponents.ActivityCBuilderModule.class,
          OnXApplication_HiltComponents.ViewModelCBuilderModule.class,
          PlayerViewModel_HiltModules.KeyModule.class,
          SearchViewModel_HiltModules.KeyModule.class,
          SplashViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * FragmentC's builder entry point is how this component is reached, so it exists only for views
   * created within a fragment.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Implementing MainActivity_GeneratedInjector puts injectMainActivity on this component, so
   * MainActivity receives activity-scoped bindings. The factory entry points let the activity
   * obtain Hilt's view model factory.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          OnXApplication_HiltComponents.FragmentCBuilderModule.class,
          OnXApplication_HiltComponents.ViewCBuilderModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * It carries no app modules, so fragment code sees only bindings inherited from ActivityC and
   * above.
   */
  @Subcomponent(
      modules = {
          OnXApplication_HiltComponents.ViewWithFragmentCBuilderModule.class
      }
  )
  @FragmentScoped
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          LiveModule.class,
          NetworkModule.class,
          OnXApplication_HiltComponents.ActivityRetainedCBuilderModule.class,
          OnXApplication_HiltComponents.ServiceCBuilderModule.class,
          RepositoryModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements OnXApplication_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }
}
