package garritor.goodbox.goodboxMenu.menu;

import rx.Observable;

import garritor.goodbox.goodboxMenu.view.menuPager.MenuPagerData;

/**
 * Holds one stream per piece of menu screen state. Each setter pushes its value unchanged, null
 * included, into the stream its observe method returns. The fragment filters out nulls and
 * repeats.
 */
public class MenuStateSubjects {
    rx.h.a_2<Boolean> progressSubject = rx.h.a_2.d();
    rx.h.a_2<MenuPagerData> pagerSubject = rx.h.a_2.d();
    rx.h.a_2<MenuError> errorSubject = rx.h.a_2.d();
    rx.h.a_2<Boolean> errorVisibleSubject = rx.h.a_2.d();
    rx.h.a_2<String> closingInfoSubject = rx.h.a_2.d();

    public MenuStateSubjects() {
    }

    public void setLoading(boolean loading) {
        progressSubject.onNext(loading);
    }

    public void setPager(MenuPagerData pager) {
        pagerSubject.onNext(pager);
    }

    public Observable<Boolean> observeLoading() {
        return  progressSubject;
    }

    public Observable<MenuPagerData> observePager() {
        return pagerSubject;
    }

    public Observable<MenuError> observeError() {
        return errorSubject;
    }

    public void setError(MenuError error) {
        errorSubject.onNext(error);
    }

    public void setErrorVisible(boolean isVisible) {
        errorVisibleSubject.onNext(isVisible);
    }

    public Observable<Boolean> observeErrorVisible() {
        return errorVisibleSubject;
    }

    /**
     * Returns the stream type itself rather than Observable, so callers can also push values into
     * it.
     */
    public rx.h.a_2<String> observeClosingInfo() {
        return closingInfoSubject;
    }

    public void setClosingInfo( String type ) {
        closingInfoSubject.onNext(type);
    }
}
