package org.velreren.android.corejar.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the product list request: the VIP products a user can buy.
 */
public class ProductResult {
	public static class Product {
		public String pid;
		public String name;
		public String price;
	}

	public List<Product> products = new ArrayList<Product>();
}
