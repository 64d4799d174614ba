/*
 * Checks the order in which WeightedRoundRobin picks items that report a weight, its null result
 * when nothing can be picked, and how HasApplicationContext stores beans as attributes keyed by
 * class name through the two attribute methods an implementer supplies.
 */
package se.valtatix.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ApplicationContextAndRoundRobinTest {

    /**
     * Minimal Weighted item whose name lets the test record the order of picks.
     */
    static class Item implements WeightedRoundRobin.Weighted {
        final String name;
        final int weight;

        Item(String name, int weight) {
            this.name = name;
            this.weight = weight;
        }

        @Override
        public int getWeight() {
            return weight;
        }
    }

    @Test
    public void roundRobinFollowsWeights() {
        List<Item> items = Arrays.asList(new Item("a", 3), new Item("b", 1), new Item("c", 2));
        WeightedRoundRobin robin = new WeightedRoundRobin();
        StringBuilder picked = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            picked.append(robin.get(items).name);
        }
        // The weights 3, 1 and 2 sum to 6, so 12 picks repeat the six-pick cycle aacabc twice: a
        // gets three picks per cycle, c two and b one, spread out rather than grouped.
        assertEquals("aacabcaacabc", picked.toString());
    }

    @Test
    public void roundRobinWithoutWeightsGivesNull() {
        WeightedRoundRobin robin = new WeightedRoundRobin();
        assertNull(robin.get(null));
        assertNull(robin.get(Collections.<Item>emptyList()));
        // A null list, an empty list and a list whose weights are all zero each give null.
        assertNull(robin.get(Arrays.asList(new Item("a", 0), new Item("b", 0))));
    }

    @Test
    public void beansGoThroughTheCallersAttributes() {
        final Map<String, Object> attributes = new HashMap<String, Object>();
        // The anonymous context keeps its attributes in a plain map, so the test can check what
        // registerBean stored.
        HasApplicationContext context = new HasApplicationContext() {
            @Override
            public void setApplicationAttribute(String name, Object value) {
                attributes.put(name, value);
            }

            @Override
            public Object getApplicationAttribute(String name) {
                return attributes.get(name);
            }
        };
        context.registerBean(StringBuilder.class, new StringBuilder("bean"));
        // The bean is stored under the class's fully qualified name, and getBean reads it back; a
        // class never registered gives null.
        assertEquals("bean", attributes.get(StringBuilder.class.getName()).toString());
        assertEquals("bean", context.getBean(StringBuilder.class).toString());
        assertNull(context.getBean(Integer.class));

        // The NULL context keeps nothing, so a bean registered there is not returned.
        HasApplicationContext.NULL.registerBean(String.class, "lost");
        assertNull(HasApplicationContext.NULL.getBean(String.class));
    }

}
