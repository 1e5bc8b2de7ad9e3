package gov.nasa.giss.mars24;

import static org.junit.Assert.*;

import org.junit.Test;

public class GridSpacingMenuTest {

    @Test
    public void selectsByTextNumberOrNone() {
        GridSpacingMenu m = new GridSpacingMenu();
        m.setSelectedItem("15");
        assertEquals(15, m.getSpacing());
        m.setSelectedItem(30);
        assertEquals(30, m.getSpacing());
        // Unknown spacings leave the choice alone.
        m.setSelectedItem(7);
        m.setSelectedItem("7");
        assertEquals(30, m.getSpacing());
        m.setSelectedItem((Object) Integer.valueOf(45));
        assertEquals(45, m.getSpacing());

        Object[] none = {"None", 0, null};
        for (Object o : none) {
            // Resetting to 90 first makes each case start from a real spacing, so a change to none
            // is visible.
            m.setSelectedItem(90);
            if (o instanceof Integer) m.setSelectedItem(((Integer) o).intValue());
            else m.setSelectedItem((String) o);
            assertEquals("<none>", m.getSelectedItem());
            assertEquals(0, m.getSpacing());
        }
    }
}
