/*
 * Runs several library helpers once each, in order, and prints one line per result to standard
 * output. It shows relative date text for two past moments, a phone number in E.164 form, and two
 * registration number checks. It then makes six picks from a weighted round robin over three
 * weighted servers. Last, it registers a bean through an application context backed by a local map
 * and reads it back.
 */
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.valtatix.commons.util.DateUtils;
import se.valtatix.commons.util.HasApplicationContext;
import se.valtatix.commons.util.PhoneNumberUtils;
import se.valtatix.commons.util.ValidationUtils;
import se.valtatix.commons.util.WeightedRoundRobin;

/**
 * A short example of the library, run by the Java launcher against the built classes (see README.md).
 */
public class Example {

    /**
     * Minimal Weighted item whose weight the round robin reads; the name is only used when
     * printing picks.
     */
    static class Server implements WeightedRoundRobin.Weighted {
        private final String name;
        private final int weight;

        Server(String name, int weight) {
            this.name = name;
            this.weight = weight;
        }

        @Override
        public int getWeight() {
            return weight;
        }
    }

    public static void main(String[] args) {
        Date now = new Date();
        // 5 * 60 * 1000 = 300000 ms, so the date is five minutes before the shared reference time
        // now.
        System.out.println("Five minutes ago: " + DateUtils.getTextualDateTime(new Date(now.getTime() - 5 * 60 * 1000), now));
        // 24 * 60 * 60 * 1000 = 86400000 ms, which still fits in an int before being widened to
        // long.
        System.out.println("Yesterday:        " + DateUtils.getTextualDateTime(new Date(now.getTime() - 24 * 60 * 60 * 1000), now));

        System.out.println("070-453 12 34 in E.164: " + PhoneNumberUtils.convertToE164("070-453 12 34", "se"));
        System.out.println("556036-0793 is a valid Swedish regnr: " + ValidationUtils.validSwedishRegnr("556036-0793"));
        // Differs from the previous number only in its last digit.
        System.out.println("556036-0794 is a valid Swedish regnr: " + ValidationUtils.validSwedishRegnr("556036-0794"));

        List<Server> servers = Arrays.asList(new Server("alpha", 3), new Server("beta", 1), new Server("gamma", 2));
        WeightedRoundRobin robin = new WeightedRoundRobin();
        StringBuilder picked = new StringBuilder();
        // Six calls equal the weight sum 3 + 1 + 2, all made on the same robin instance.
        for (int i = 0; i < 6; i++) {
            picked.append(robin.get(servers).name).append(' ');
        }
        System.out.println("Weighted round robin (3, 1, 2): " + picked.toString().trim());

        // Declared final so the anonymous context below can capture it; the map is the only store
        // behind both attribute methods.
        final Map<String, Object> attributes = new HashMap<String, Object>();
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
        context.registerBean(WeightedRoundRobin.class, robin);
        // Compares by identity, so true means the very object registered came back.
        System.out.println("Registered bean found again: " + (context.getBean(WeightedRoundRobin.class) == robin));
    }
}
