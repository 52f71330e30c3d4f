/*
 * Loads products and collections from parsed JSON lists, keyed by id in input order, and builds
 * the reply maps for full products, mini products, share entries and collections, with stock
 * summed per SKU and store flags taken from the given account. Search keeps products whose text
 * fields contain every query word, then ORs filter keys within a group and ANDs them across
 * groups, and sorts by price or by name match, newest first. facet counts the text matches into a
 * category tree with brand, color, price and sale values, and page slices a result list from page
 * 1.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stubserver.ShopServer.dbl;
import static stubserver.ShopServer.list;
import static stubserver.ShopServer.map;
import static stubserver.ShopServer.obj;
import static stubserver.ShopServer.str;

/**
 * Part of the server stand-in (see ShopServer): the products and collections read from
 * data/products.json and data/collections.json, turned into the reply shapes the app's models
 * parse (Product / EcommProductFullJAXB, MiniProduct, ProductShareJAXB, Collection and
 * ThemeCollectionJAXB), and the product search with its filters, facets, sort keys and paging.
 * Stock is kept here and lowered by the orders.
 */
final class Catalog {

    final Map<Long, Map<String, Object>> products = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> collections = new LinkedHashMap<>();
    private final ShopServer server;

    Catalog(ShopServer server, List<Object> productData, List<Object> collectionData) {
        this.server = server;
        for (Object o : productData) {
            Map<String, Object> p = map(o);
            p.put("createDate", server.time(p.get("createDate")));
            products.put(ShopServer.lng(p.get("id")), p);
        }
        for (Object o : collectionData) {
            Map<String, Object> c = map(o);
            c.put("createDate", server.time(c.get("createDate")));
            collections.put(str(c.get("id")), c);
        }
    }

    Map<String, Object> product(Object id) {
        try {
            return products.get(Long.parseLong(str(id).trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    Map<String, Object> collection(String id) {
        if (id == null) {
            return null;
        }
        Map<String, Object> c = collections.get(id);
        if (c == null) {
            for (Map<String, Object> each : collections.values()) {
                if (id.equals(str(each.get("resellerCollectionId")))) {
                    return each;
                }
            }
        }
        return c;
    }

    Map<String, Object> sku(Map<String, Object> product, String skuId) {
        for (Object o : list(product.get("skus"))) {
            if (str(map(o).get("id")).equals(skuId)) {
                return map(o);
            }
        }
        return null;
    }

    int stock(Map<String, Object> product) {
        int total = 0;
        for (Object o : list(product.get("skus"))) {
            total += (int) ShopServer.lng(map(o).get("stock"));
        }
        return total;
    }

    boolean supports(Map<String, Object> product, String paymentType) {
        return list(product.get("payments")).contains(paymentType);
    }

    private List<String> imagePids(Map<String, Object> p) {
        List<String> pids = new ArrayList<>();
        for (Object o : list(p.get("image_pid"))) {
            pids.add(str(o));
        }
        return pids;
    }

    private String sizes(Map<String, Object> p) {
        List<String> sizes = new ArrayList<>();
        for (Object o : list(p.get("skus"))) {
            if (ShopServer.lng(map(o).get("stock")) > 0) {
                sizes.add(str(map(o).get("size")));
            }
        }
        return String.join(",", sizes);
    }

    private int discountPercent(Map<String, Object> p) {
        double retail = dbl(p.get("retailPrice")), sales = dbl(p.get("salesPrice"));
        return retail > sales && retail > 0 ? (int) Math.round((retail - sales) * 100 / retail) : 0;
    }

    private String productUrl(Map<String, Object> p) {
        return server.baseUrl() + "product/" + p.get("id");
    }

    /** The full product: Product's fields plus the EcommProductFullJAXB skus and extensionJAXB. */
    Map<String, Object> fullProduct(Map<String, Object> p, ShopServer.Account user) {
        int stock = stock(p);
        Map<String, Object> out = obj(
                "id", p.get("id"), "uid", p.get("uid"), "name", p.get("name"), "description", p.get("description"),
                "manufacture", p.get("manufacture"), "brandType", p.get("brandType"),
                "category", p.get("category"), "subcategory", p.get("subcategory"), "subcategory2", p.get("subcategory2"),
                "categoryName", p.get("subcategory"), "color", p.get("color"), "gender", p.get("gender"),
                "image_pid", imagePids(p), "sku_image_url", imagePids(p).isEmpty() ? null : imagePids(p).get(0),
                "videoId", p.get("videoId"), "transformation", null,
                "retailPrice", p.get("retailPrice"), "salesPrice", p.get("salesPrice"), "minSalesPrice", p.get("minSalesPrice"),
                "rsp", p.get("rsp"), "earnings", dbl(p.get("rsp")) - dbl(p.get("salesPrice")), "gst", p.get("gst"),
                "discount", discountPercent(p) > 0, "discountPercent", discountPercent(p),
                "overallDiscountAmount", server.onlineDiscount(dbl(p.get("salesPrice"))),
                "shippingCharge", p.get("shippingCharge"), "isFreeShipping", p.get("isFreeShipping"),
                "stock", stock, "available", stock > 0, "availableSizes", sizes(p),
                "createDate", p.get("createDate"), "storeId", p.get("storeId"), "store", p.get("store"),
                "isEcommSupported", true, "uniCommerceSupported", false, "isNew", false, "isCurated", true,
                "returnPolicy", "Returns within " + p.get("return_time"), "productUrl", productUrl(p), "webLink", "/product/" + p.get("id"),
                "shareDescription", p.get("description"), "attributes", Json.copy(p.get("attributes")),
                "addedToMyStore", user != null && user.storeProducts.contains(ShopServer.lng(p.get("id"))));
        List<Object> skus = new ArrayList<>();
        for (Object o : list(p.get("skus"))) {
            Map<String, Object> s = map(o);
            long skuStock = ShopServer.lng(s.get("stock"));
            skus.add(obj("id", s.get("id"), "size", s.get("size"), "available", skuStock > 0, "stock", skuStock,
                    "retailPrice", p.get("retailPrice"), "salesPrice", p.get("salesPrice"), "minSalesPrice", p.get("minSalesPrice")));
        }
        out.put("skus", skus);
        List<Object> payments = new ArrayList<>();
        for (String type : new String[]{"COD", "PG"}) {
            payments.add(obj("pmt_type", type, "wooplr_supported", supports(p, type), "autoDiscount",
                    type.equals("PG") ? server.onlineDiscount(dbl(p.get("salesPrice"))) : 0, "overallDiscountAmount",
                    type.equals("PG") ? server.onlineDiscount(dbl(p.get("salesPrice"))) : 0));
        }
        out.put("extensionJAXB", obj("payments", payments, "return_time", p.get("return_time"), "sizing_chart_url", null));
        return out;
    }

    Map<String, Object> miniProduct(Map<String, Object> p, ShopServer.Account user) {
        int stock = stock(p);
        List<String> pids = imagePids(p);
        return obj("id", p.get("id"), "uid", p.get("uid"), "name", p.get("name"), "description", p.get("description"),
                "storeName", p.get("store"), "storeId", ShopServer.lng(p.get("storeId")), "manufacture", p.get("manufacture"),
                "brandType", p.get("brandType"), "category", p.get("category"), "subcategory", p.get("subcategory"),
                "subcategory2", p.get("subcategory2"), "image_pid", pids.isEmpty() ? null : pids.get(0), "allImagePids", pids,
                "transformation", null, "videoId", p.get("videoId"), "price", p.get("retailPrice"),
                "salesPrice", p.get("salesPrice"), "minSalesPrice", p.get("minSalesPrice"), "rsp", p.get("rsp"),
                "earnings", dbl(p.get("rsp")) - dbl(p.get("salesPrice")),
                "overallDiscountAmount", server.onlineDiscount(dbl(p.get("salesPrice"))),
                "discount", discountPercent(p), "gst", p.get("gst"), "available", stock > 0, "stock", stock,
                "size", null, "availableSizes", sizes(p), "affiliateUrl", null, "productUrl", productUrl(p),
                "shareDescription", p.get("description"), "isEcommSupported", true,
                "addedToMyStore", user != null && user.storeProducts.contains(ShopServer.lng(p.get("id"))));
    }

    Map<String, Object> shareProduct(Map<String, Object> p) {
        List<String> pids = imagePids(p);
        return obj("id", p.get("id"), "uid", p.get("uid"), "name", p.get("name"), "imagePid", pids.isEmpty() ? null : pids.get(0));
    }

    List<Map<String, Object>> productsOf(Map<String, Object> c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object id : list(c.get("products"))) {
            Map<String, Object> p = product(id);
            if (p != null) {
                out.add(p);
            }
        }
        return out;
    }

    /** ThemeCollectionJAXB; the product list holds the first page of MiniProducts. */
    Map<String, Object> themeCollection(Map<String, Object> c, ShopServer.Account user, int productCount) {
        List<Object> mini = new ArrayList<>();
        List<Map<String, Object>> prods = productsOf(c);
        for (int i = 0; i < prods.size() && i < productCount; i++) {
            mini.add(miniProduct(prods.get(i), user));
        }
        String webLink = "/collection/" + c.get("id");
        return obj("id", c.get("id"), "name", c.get("name"), "shortName", c.get("shortName"), "description", c.get("description"),
                "banner_image", c.get("banner_image"), "category0", c.get("category0"), "category1", c.get("category1"),
                "category2", c.get("category2"), "gender", c.get("gender"), "searchTags", Json.copy(c.get("searchTags")),
                "collectionLayout", c.get("collectionLayout"), "collection_type", "CURATED",
                "createDate", String.valueOf(c.get("createDate")), "isCurated", true, "isFeatured", false, "showName", true,
                "isPublicCollection", true, "isPrivate", false, "isResellerCuratorCollection", false,
                "owner_type", "ADMIN", "ownerName", "Catalogue team", "owner_id", List.of("1"),
                "loveCount", "0", "sharedCount", server.sharedCount(str(c.get("id"))),
                "shareDescription", c.get("description"), "webLink", webLink,
                "resellerCollection", obj("id", c.get("resellerCollectionId")),
                "addedToMyStore", user != null && user.storeCollections.contains(str(c.get("id"))),
                "productList", mini);
    }

    Map<String, Object> collectionModel(Map<String, Object> c, ShopServer.Account user, int productCount) {
        return obj("id", c.get("id"), "themeCollectionJAXB", themeCollection(c, user, productCount));
    }

    // ---- search ----

    private static String low(Object o) {
        return o == null ? "" : str(o).toLowerCase(Locale.ROOT).trim();
    }

    private static String slug(Object o) {
        return low(o).replaceAll("[^a-z0-9]+", "");
    }

    /** The filter keys a product answers to, e.g. cat_women, subcat_women_kurtis, brand_rangrez. */
    Set<String> keysOf(Map<String, Object> p) {
        Set<String> keys = new HashSet<>();
        String c = slug(p.get("category")), s1 = slug(p.get("subcategory")), s2 = slug(p.get("subcategory2"));
        keys.add("cat_" + c);
        keys.add("subcat_" + c + "_" + s1);
        keys.add("subcat2_" + c + "_" + s1 + "_" + s2);
        keys.add("brand_" + slug(p.get("manufacture")));
        keys.add("color_" + slug(p.get("color")));
        if (dbl(p.get("retailPrice")) > dbl(p.get("salesPrice"))) {
            keys.add("onsale_true");
        }
        return keys;
    }

    boolean matchesText(Map<String, Object> p, String query) {
        String q = low(query);
        if (q.isEmpty() || q.equals("*") || q.equals("all")) {
            return true;
        }
        String hay = String.join(" ", low(p.get("name")), low(p.get("manufacture")), low(p.get("category")),
                low(p.get("subcategory")), low(p.get("subcategory2")), low(p.get("color")));
        for (String word : q.split("[\\s,+]+")) {
            String w = word.endsWith("s") && word.length() > 3 ? word.substring(0, word.length() - 1) : word;
            if (!w.isEmpty() && !hay.contains(w)) {
                return false;
            }
        }
        return true;
    }

    /** A category node matches when the product has its key and, if it has children, one child matches. */
    private boolean categoryNodeMatches(Map<String, Object> node, Set<String> keys) {
        if (!keys.contains(low(node.get("searchKey")))) {
            return false;
        }
        List<Object> children = list(node.get("newFilters"));
        if (children.isEmpty()) {
            return true;
        }
        for (Object child : children) {
            if (categoryNodeMatches(map(child), keys)) {
                return true;
            }
        }
        return false;
    }

    /** Keys of different groups must all hold; keys of one group are alternatives. */
    boolean matchesFilters(Map<String, Object> p, List<Object> filters) {
        Set<String> keys = keysOf(p);
        Map<String, Boolean> groups = new LinkedHashMap<>();
        for (Object o : filters) {
            Map<String, Object> node = map(o);
            String key = low(node.get("searchKey"));
            if (key.isEmpty() || key.equals("price_null")) {
                continue;
            }
            String group = key.startsWith("cat_") || key.startsWith("subcat") ? "cat" : key.substring(0, Math.max(0, key.indexOf('_')));
            boolean hit;
            if (group.equals("cat")) {
                hit = categoryNodeMatches(node, keys);
            } else if (group.equals("price")) {
                hit = false;
                try {
                    String[] range = key.substring(6).split("-");
                    double price = dbl(p.get("salesPrice"));
                    hit = price >= Double.parseDouble(range[0]) && price <= Double.parseDouble(range[1]);
                } catch (RuntimeException ignored) {
                }
            } else {
                hit = keys.contains(key);
            }
            groups.merge(group, hit, Boolean::logicalOr);
        }
        return !groups.containsValue(Boolean.FALSE);
    }

    List<Map<String, Object>> search(String query, List<Object> filters, String sortBy) {
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> p : products.values()) {
            if (matchesText(p, query) && matchesFilters(p, filters)) {
                hits.add(p);
            }
        }
        String sort = low(sortBy);
        Comparator<Map<String, Object>> order;
        if (sort.equals("price high")) {
            order = Comparator.comparingDouble((Map<String, Object> p) -> dbl(p.get("salesPrice"))).reversed();
        } else if (sort.equals("price low")) {
            order = Comparator.comparingDouble(p -> dbl(p.get("salesPrice")));
        } else {
            String q = low(query);
            order = Comparator.comparingInt((Map<String, Object> p) -> low(p.get("name")).contains(q) && !q.isEmpty() ? 0 : 1)
                    .thenComparing(Comparator.comparingLong((Map<String, Object> p) -> ShopServer.lng(p.get("createDate"))).reversed());
        }
        hits.sort(order);
        return hits;
    }

    /** The facet of the text matches: Category tree, Brand, Color, Price and On sale, with counts. */
    Map<String, Object> facet(String query, long totalCount) {
        List<Map<String, Object>> base = new ArrayList<>();
        for (Map<String, Object> p : products.values()) {
            if (matchesText(p, query)) {
                base.add(p);
            }
        }
        Map<String, Map<String, Object>> cats = new LinkedHashMap<>();
        Map<String, Map<String, Object>> brands = new LinkedHashMap<>(), colors = new LinkedHashMap<>();
        double min = Double.MAX_VALUE, max = 0;
        int onSale = 0;
        for (Map<String, Object> p : base) {
            String c = slug(p.get("category")), s1 = slug(p.get("subcategory")), s2 = slug(p.get("subcategory2"));
            Map<String, Object> cat = countValue(cats, "cat_" + c, str(p.get("category")));
            Map<String, Object> sub = countValue(children(cat, "Sub category"), "subcat_" + c + "_" + s1, str(p.get("subcategory")));
            countValue(children(sub, "Type"), "subcat2_" + c + "_" + s1 + "_" + s2, str(p.get("subcategory2")));
            countValue(brands, "brand_" + slug(p.get("manufacture")), str(p.get("manufacture")));
            countValue(colors, "color_" + slug(p.get("color")), str(p.get("color")));
            min = Math.min(min, dbl(p.get("salesPrice")));
            max = Math.max(max, dbl(p.get("salesPrice")));
            if (dbl(p.get("retailPrice")) > dbl(p.get("salesPrice"))) {
                onSale++;
            }
        }
        List<Object> filters = new ArrayList<>();
        if (!base.isEmpty()) {
            filters.add(obj("filterName", "Category", "values", flatten(cats)));
            filters.add(obj("filterName", "Brand", "values", new ArrayList<Object>(brands.values())));
            filters.add(obj("filterName", "Color", "values", new ArrayList<Object>(colors.values())));
            filters.add(obj("filterName", "Price", "values", List.of(obj("displayName", "Price", "searchKey", "price_null",
                    "count", base.size(), "minValue", (int) Math.floor(min), "maxValue", (int) Math.ceil(max)))));
            if (onSale > 0) {
                filters.add(obj("filterName", "On sale", "values", List.of(obj("displayName", "On sale", "searchKey", "onsale_true", "count", onSale))));
            }
        }
        boolean categoryQuery = false;
        for (Map<String, Object> p : products.values()) {
            String q = low(query);
            if (!q.isEmpty() && (low(p.get("category")).startsWith(q.replaceAll("s$", "")) || low(p.get("subcategory")).startsWith(q.replaceAll("s$", "")))) {
                categoryQuery = true;
            }
        }
        return obj("filters", filters, "totalCount", totalCount, "searchTermType", categoryQuery ? "CATEGORY" : "TEXT");
    }

    private static Map<String, Object> countValue(Map<String, Map<String, Object>> values, String key, String name) {
        Map<String, Object> v = values.computeIfAbsent(key, k -> obj("displayName", name, "searchKey", k, "count", 0L));
        v.put("count", ShopServer.lng(v.get("count")) + 1);
        return v;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> children(Map<String, Object> value, String filterName) {
        Map<String, Map<String, Object>> kids = (Map<String, Map<String, Object>>) value.get("__children");
        if (kids == null) {
            kids = new LinkedHashMap<>();
            value.put("__children", kids);
            value.put("__childName", filterName);
        }
        return kids;
    }

    /** Turns the counting tree into FilterValues with one SearchFilter of sub values each. */
    @SuppressWarnings("unchecked")
    private static List<Object> flatten(Map<String, Map<String, Object>> values) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> v : values.values()) {
            Map<String, Map<String, Object>> kids = (Map<String, Map<String, Object>>) v.remove("__children");
            Object childName = v.remove("__childName");
            if (kids != null && !kids.isEmpty()) {
                v.put("subFilters", List.of(obj("filterName", childName, "values", flatten(kids))));
            }
            out.add(v);
        }
        return out;
    }

    List<Map<String, Object>> similar(Map<String, Object> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> other : products.values()) {
            if (other != p && low(other.get("category")).equals(low(p.get("category")))) {
                out.add(other);
            }
        }
        out.sort(Comparator.comparingInt(o -> low(o.get("subcategory")).equals(low(p.get("subcategory"))) ? 0 : 1));
        return out;
    }

    static <T> List<T> page(List<T> all, int pageNumber, int count) {
        int from = Math.max(0, (pageNumber - 1) * count);
        if (count <= 0 || from >= all.size()) {
            return Collections.emptyList();
        }
        return all.subList(from, Math.min(all.size(), from + count));
    }
}
