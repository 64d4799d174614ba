package se.valtatix.commons.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Help class that will implement a weight round robin selection that is thread safe
 */
public class WeightedRoundRobin {
	int lastSelected = -1;
	int currentWeight = 0;

	/**
	 * Select the next node (server)
	 *
	 * @param <T> Item with Weight property
	 * @return Node that should be selected
	 */
	public synchronized <T extends Weighted> T get(List<T> resources) {
		if (resources == null || resources.isEmpty()) {
			return null;
		}

		int max = 0;
		int n = 0;
		List<Integer> weights = new ArrayList<Integer>();

		// Get max weight of all available nodes and find GCD of all weights
		for (Weighted resource: resources) {
			n++;
			weights.add(resource.getWeight());
			if (resource.getWeight() > max) {
				max = resource.getWeight();
			}
		}

		int gcd = NumberUtils.gcd(weights);
		while (true) {
			// "Round" Robin if we reach end
			lastSelected = Math.min(lastSelected + 1, n) % n;
			if (lastSelected == 0) {
				currentWeight -= gcd;
				if (currentWeight <= 0) {
					currentWeight = max;
					if (currentWeight == 0) {
						// All weights are zero
						return null;
					}
				}
			}

			// Get next if lastSelected has not reached threshold
			T possibleResource = resources.get(lastSelected);
			if (possibleResource.getWeight() >= currentWeight) {
				return possibleResource;
			}
		}
	}

	public interface Weighted {
		int getWeight();
	}
}
