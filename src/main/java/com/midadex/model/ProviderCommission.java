package com.midadex.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Not Serializable. slabs starts empty, and setSlabs keeps the caller's list rather than a
 * copy. slabCount defaults to 0 and is not checked against providerName here.
 */
public class ProviderCommission {
	public int slabCount;
	public String providerName;
	public String commission;
	public boolean slab;
	public boolean percent;
	public List<CommissionSlab> slabs = new ArrayList<>();
	public String providerCode;

	public String getCommission() { return commission; }
	public String getProviderName() { return providerName; }
	public List<CommissionSlab> getSlabs() { return slabs; }
	public int getSlabCount() { return slabCount; }
	public boolean isPercent() { return percent; }
	public boolean isSlab() { return slab; }

	public void setCommission(String commission) { this.commission = commission; }
	public void setPercent(boolean percent) { this.percent = percent; }
	public void setSlab(boolean slab) { this.slab = slab; }
	public void setProviderCode(String providerCode) { this.providerCode = providerCode; }
	public void setProviderName(String providerName) { this.providerName = providerName; }
	public void setSlabs(List<CommissionSlab> slabs) { this.slabs = slabs; }
	public void setSlabCount(int slabCount) { this.slabCount = slabCount; }
}
