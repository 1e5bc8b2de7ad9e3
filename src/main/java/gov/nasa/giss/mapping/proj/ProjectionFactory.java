package gov.nasa.giss.mapping.proj;

import gov.nasa.giss.map.proj.*;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class constructs projection objects and gives information about the projection classes.
 * It also provides access to the list of projection classes.
 * <p>
 * This provides a list of IDs for the projection classes set up.
 * These IDs can be used as arguments for the <code>create</code>
 * methods, and for class info lookup methods. This avoids
 * the complexity of dealing with reflection issues at the application
 * level.
 * </p>
 */

public class ProjectionFactory {
    
    private static final Class [] PROJECTIONS = {
        Equirectangular.class,
        Orthographic.class,
        Mollweide.class,
        Stereographic.class,
        Aitoff.class,
        AzimEquidistant.class, 
        AzimEqualarea.class,
        Hammer.class, 
        Sinusoidal.class,
        Parabolic.class,
        Eckert4.class,
        Eckert6.class,
        Eckert5.class,
        EckertGreifendorff.class, 
        QuarticAuthalic.class,
        FlatPolarQuartic.class,
        FlatPolarSinusoidal.class,
        FlatPolarParabolic.class,
        Eckert3.class, 
        Wagner4.class,
        Kavraisky7.class,
        PutninsP3.class,
        PutninsP3p.class,
        PutninsP5.class,
        PutninsP5p.class,
        NellHammer.class, 
        Wagner1.class,
        PutninsP4p.class,
    	Winkel1.class,
        Wagner2.class,
        Wagner5.class,
        WinkelTripel.class,
        Mercator.class,
        MillerCylindric1.class,
    	Gall.class,
    	OrteliusOval.class,
    	VanDerGrinten1.class,
    	VerticalPerspective.class,
    	Wagner7.class,
    	Wagner8.class,
    	ApianGlobular2.class,
    	PutninsP1.class,
    	PutninsP1p.class, 
    	Wagner6.class, 
    	Holzel.class,
    	McBrydeThomasSine1.class,
    	Kavraisky5.class,
    	Denoyer.class,
        Winkel2.class,
        Wagner9.class,
        RaiszArmadillo.class,
        Wagner3.class,
    };
    
    /**
     * Sorted by projection name, which gives getList alphabetical order rather than the order of
     * PROJECTIONS.
     */
    private static TreeMap projectionMap;
    
    static {
        
        final Class [] types = new Class[0];
        final Object [] args = new Object[0];
        
        projectionMap = new TreeMap();
        
        for (int i=0; i<PROJECTIONS.length; i++) {
            try {
                
                // Each listed class needs a public static no-argument getProjectionName; it is
                // invoked with a null receiver, so an instance method fails here.
                Method theMethod = PROJECTIONS[i].getMethod("getProjectionName", types);
                String s = (String)(theMethod.invoke(null, args));
                // Entries are keyed by name, so two classes reporting the same name leave only the
                // later one in the map.
                projectionMap.put(s, new ProjectionID(s, PROJECTIONS[i]));
                
            } catch (Exception exc) {
                // A class that fails setup is skipped and logged by its array index, so it never
                // appears in getList or getID.
                System.out.println("ERROR: Couldn't set up projection "+i);
            }
        }
    }
    
    
    /**
     * Only static methods are used; no instances are made.
     */
    private ProjectionFactory(){}
    
    /**
     * Construct a projection of the given width and height, with no margins.
     */
    public static AbstractProjection create(
        final ProjectionID pid, final int w, final int h
    ) {
        return create(pid, w,h, 0, 0);
    }
    
    /**
     * Construct a projection, with margins.
     */
    public static AbstractProjection create(
        final ProjectionID pid, final int w, final int h,
        final int xm, final int ym
    ) {
        
        if (pid == null) {
            throw new IllegalArgumentException("Null projection ID.");
        }
        
        try {
            
            Class aClass = pid.getPClass();
            
            // The constructor must be declared with four Integer parameters; a constructor taking
            // primitive ints does not match these types.
            Class [] types = new Class[] {
                java.lang.Integer.class,
                java.lang.Integer.class,
                java.lang.Integer.class,
                java.lang.Integer.class,
            };
            Object [] args = new Object[] {
                new Integer(w),
                new Integer(h),
                new Integer(xm),
                new Integer(ym),
            };
            Constructor c = aClass.getConstructor(types);
            
            // If the constructor itself throws, that is also reported as the
            // IllegalArgumentException below.
            return (AbstractProjection) c.newInstance(args);
            
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException("Projection construction error!");
        }
    }
    
    
    /**
     * Get the list of projection IDs.
     */
    public static ProjectionID [] getList() {
        // A new array is built on each call, so callers may modify it without touching the map.
        ProjectionID [] result = new ProjectionID[projectionMap.size()];
        int count = 0;
        for (Iterator it = projectionMap.entrySet().iterator(); 
            it.hasNext();) {
            result[count++] = (ProjectionID)
                ((Map.Entry) (it.next())).getValue();
        }
        return result;
    }
    
    /**
     * Get the ID for the named projection class.
     */
    public static ProjectionID getID (String s) {
        if (s == null) {
            return null;
        }
        
        ProjectionID [] pids = getList();
        for (int i=0; i<pids.length; i++) {
            // Exact, case-sensitive match on the name from getProjectionName, found by a linear
            // scan of all entries.
            if (pids[i].getName().equals(s)) {
                return pids[i];
            }
        }
        
        return null;
    }
    
    
    /**
     * Get the (natural) aspect ratio of the projection,
     * <code>w/h</code>. Returns 0 if the lookup fails.
     */
    public static double getAspectRatio(final ProjectionID pid) {
        
        if (pid == null) {
            throw new IllegalArgumentException("Null projection ID.");
        }
        
        double result = 0.0;
        
        try {
            
            Class [] types = new Class[0];
            Object [] args = new Object[0];
            
            // Requires a public static getAspectRatio taking no arguments and returning a Double.
            Method theMethod = pid.getPClass().getMethod("getAspectRatio", types);
            
            return ((Double)(theMethod.invoke(null, args))).doubleValue();
            
        } catch (Exception exc) {
            // Callers get 0 here, so any division by the ratio should check for it first.
            System.out.println("ERROR: Aspect ratio lookup failed: returning 0");
        }
        
        return result;
    }
    
    
    /**
     * Find out if the projection class is an azimuthal one.
     */
    public static boolean isAzimuthal (final ProjectionID pid) {
        
        if (pid == null) {
            throw new IllegalArgumentException("Null projection ID.");
        }
        
        try {
            
            Class [] types = new Class[0];
            final Object [] args = new Object[0];
            
            final Method m = pid.getPClass().getMethod(
                "isAzimuthal", types
            );
            
            // Requires a public static isAzimuthal taking no arguments and returning a Boolean.
            return ((Boolean) m.invoke(null, args)).booleanValue();
            
        } catch (Exception exc) {
            System.out.println("ERROR: Azimuthal test failed: returning false");
        }
        return false;
    }
    
    
    /**
     * A string-based azimuthal lookup method.
     */
    public static boolean isAzimuthal (final String pname) {
        
        // An unknown name makes getID return null, so this throws IllegalArgumentException rather
        // than returning false.
        return isAzimuthal (getID(pname) );
        
    }
    
    
    /**
     * Projection ID class.
     * This provides the projection name as a String.
     */
    public static class ProjectionID {
        
        private String ppname;
        private Class ppclass;
        
        
        /**
         * Private, so every ID comes from the static setup and always holds a class that was
         * registered.
         */
        private ProjectionID (String s, Class c) {
            ppname = s;
            ppclass = c;
        }
        
        
        public String toString() {
            return getName();
        }
        
        
        public String getName() {
            return ppname;
        }
        
        
        /**
         * Private method to get the actual projection class.
         */
        private Class getPClass() {
            return ppclass;
        }
        
    }
}
