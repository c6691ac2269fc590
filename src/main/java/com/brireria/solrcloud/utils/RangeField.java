package com.brireria.solrcloud.utils;

/**
 * The Solr names of the lower and upper bound fields of a range in the range schema.
 */
public class RangeField {

	private String min;
	private String max;

	public RangeField(String min, String max) {
		this.min = min;
		this.max = max;
	}

	public String getMin() {
		return min;
	}

	public String getMax() {
		return max;
	}

	@Override
	public String toString() {
		// For example "RangeField=> min:size_min max:size_max".
		StringBuilder sb = new StringBuilder("RangeField=>");
		sb.append(" min:").append(min);
		sb.append(" max:").append(max);
		return sb.toString();
	}
}
