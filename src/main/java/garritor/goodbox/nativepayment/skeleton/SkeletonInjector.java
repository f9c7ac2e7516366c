/*
 * Dagger entry point that fills a SkeletonFragment's injected fields.
 */
package garritor.goodbox.nativepayment.skeleton;

public interface SkeletonInjector {
  void inject(SkeletonFragment skeletonFragment);
}
