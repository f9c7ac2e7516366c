package garritor.goodbox.di;

import garritor.goodbox.application.BaseApplication;

/**
 * The application module the component is built from: everything it provides is declared by
 * AppComponent, whose providers (SettingsProvider, SchedulerProvider, ...) take it.
 */
public class AppModule extends AppComponent {

    public AppModule(BaseApplication application) {
        super(application);
    }
}
