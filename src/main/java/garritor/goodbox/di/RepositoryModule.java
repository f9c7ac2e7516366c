/*
 * Builds a new ModelRegistry on the stored application on each provideRepository call, which
 * RepositoryProvider makes.
 */
package garritor.goodbox.di;

import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.config.ModelRegistry;

public class  RepositoryModule {

    BaseApplication application;

    public RepositoryModule(BaseApplication app){
        this.application = app;
    }

    public ModelRegistry provideRepository(){
        return new ModelRegistry(application);
    }


}
