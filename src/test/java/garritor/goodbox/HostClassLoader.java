package garritor.goodbox;

/**
 * The test JVM's system class loader (surefire sets -Djava.system.class.loader to it). RxJava 1 looks up
 * android.os.Build$VERSION through the system class loader to learn the Android version; outside Robolectric's
 * sandbox that class cannot initialise (its native calls exist only inside the sandbox) and the error escapes RxJava.
 * This loader answers that lookup with ClassNotFoundException, which RxJava takes as "not Android"; everything else is
 * loaded as usual, and the sandbox keeps its own android.os.Build.
 */
public class HostClassLoader extends ClassLoader {

    public HostClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith("android.os.Build")) {
            throw new ClassNotFoundException(name);
        }
        return super.loadClass(name, resolve);
    }
}
