package com.nordenix.intergration.bean.manager;

import org.json.JSONObject;

/**
 * Space to buy for the box: its id, name and price in cents.
 */
public class GoodsBean {
    private final int id;
    private final String name;
    private final int price;

    public GoodsBean(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name");
        price = json.optInt("price");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }
}
