package gov.nasa.giss.map.proj;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds the concrete projection classes of gov.nasa.giss.map.proj by listing the compiled
 * package beside AbstractProjection: every top-level class there that extends AbstractProjection,
 * is not abstract and has a public (int, int) constructor. Classes added to the package later
 * are picked up without editing the tests.
 */
final class ProjectionClasses {
    private ProjectionClasses() {
    }

    static List<Class<? extends AbstractProjection>> find() throws Exception {
        String pkg = AbstractProjection.class.getPackage().getName();
        URL self = AbstractProjection.class.getResource("AbstractProjection.class");
        List<String> names = new ArrayList<String>();
        if ("file".equals(self.getProtocol())) {
            File dir = new File(URLDecoder.decode(self.getPath(), "UTF-8")).getParentFile();
            for (String f : dir.list()) names.add(f);
        } else if ("jar".equals(self.getProtocol())) {
            JarFile jar = ((JarURLConnection) self.openConnection()).getJarFile();
            String prefix = pkg.replace('.', '/') + "/";
            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
                String n = e.nextElement().getName();
                if (n.startsWith(prefix) && n.indexOf('/', prefix.length()) < 0)
                    names.add(n.substring(prefix.length()));
            }
        } else {
            throw new IllegalStateException("Cannot list " + self);
        }
        List<Class<? extends AbstractProjection>> result = new ArrayList<Class<? extends AbstractProjection>>();
        Collections.sort(names);
        for (String n : names) {
            if (!n.endsWith(".class") || n.indexOf('$') >= 0) continue;
            Class<?> c = Class.forName(pkg + "." + n.substring(0, n.length() - 6));
            if (!AbstractProjection.class.isAssignableFrom(c)) continue;
            if (Modifier.isAbstract(c.getModifiers()) || !Modifier.isPublic(c.getModifiers())) continue;
            try {
                Constructor<?> k = c.getConstructor(int.class, int.class);
                if (!Modifier.isPublic(k.getModifiers())) continue;
            } catch (NoSuchMethodException e) {
                continue;
            }
            result.add(c.asSubclass(AbstractProjection.class));
        }
        return result;
    }

    /** A projection of the class at the given size, with margins and centre longitude. */
    static AbstractProjection create(Class<? extends AbstractProjection> c, int w, int h,
                                     int xm, int ym, double lon) throws Exception {
        AbstractProjection p;
        if (xm == 0 && ym == 0) {
            p = c.getConstructor(int.class, int.class).newInstance(w, h);
        } else {
            p = c.getConstructor(int.class, int.class, int.class, int.class).newInstance(w, h, xm, ym);
        }
        p.setCenter(lon, 0.0);
        return p;
    }

    /** Longitude difference a - b brought into [-180, 180). */
    static double lonDiff(double a, double b) {
        double d = a - b;
        return d - 360.0 * Math.floor((d + 180.0) / 360.0);
    }
}
