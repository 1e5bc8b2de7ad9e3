/*
 * Holds a fixed choice of grid spacings (5 to 90 plus a none entry), lets callers select by
 * object, text or int, and reads the choice back as an int where 0 means no grid.
 */
package gov.nasa.giss.mars24;

import javax.swing.JComboBox;

public class GridSpacingMenu extends JComboBox {

    private static final String NONE = "<none>";
    private static final Object[] SPACING_CHOICES = {
        NONE, new Integer("5"), new Integer("6"), new Integer("8"),
        new Integer("10"), new Integer("15"), new Integer("30"),
        new Integer("45"), new Integer("90")
    };

    GridSpacingMenu() {
        super(SPACING_CHOICES);
    }

    public void setSelectedItem(Object item) {
        // Null or any text containing "none", in any case, selects the none entry.
        if (item == null || item.toString().toLowerCase().indexOf("none") > -1) {
            super.setSelectedItem(NONE);
        }
        else {
            super.setSelectedItem(item);
        }
    }

    /**
     * Matches by text, so "15" selects Integer 15. Unknown text leaves the selection as it was.
     */
    public void setSelectedItem(String item) {
        if (item == null || item.toLowerCase().indexOf("none") > -1) {
            super.setSelectedItem(NONE);
            return;
        }
        int isize = getItemCount();
        for (int i = 0; i < isize; i++) {
            // Compares display text exactly, so "05" matches nothing and the selection stays.
            if (getItemAt(i).toString().equals(item)) {
                super.setSelectedIndex(i);
                return;
            }
        }
    }

    /**
     * Zero or negative spacing means no grid. Unknown spacings such as 7 leave the selection
     * unchanged.
     */
    public void setSelectedItem(int spacing) {
        if (spacing <= 0) {
            super.setSelectedItem(NONE);
            return;
        }
        Integer item = new Integer(spacing);
        int isize = getItemCount();
        for (int i = 0; i < isize; i++) {
            // Integer equality, so 7 finds no entry and the loop ends with no change.
            if (getItemAt(i).equals(item)) {
                super.setSelectedIndex(i);
                return;
            }
        }
    }

    public int getSpacing() {
        Object o = getSelectedItem();
        if (o instanceof Integer) {
            return ((Integer)o).intValue();
        }
        else {
            // The none entry is not an Integer and fails parsing here, so it gives 0.
            try {
                return Integer.parseInt(o.toString());
            }
            catch (Exception exc) {
                return 0;
            }
        }
    }

}
