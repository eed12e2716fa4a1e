// Stand-in for the car part of the app's backend (see StubServer): answers the car commands from
// the car_*.tsv files of stubs/server/data, computed from each request: lists filtered by the ids,
// city, price range, body and country asked, sorted and paged by pageIndex; price requests
// (car_consult_price) stored, and their quotes answered by car_new_price. An unknown id is answered
// with error 1 and a detail. Pictures and ad links are placeholder files served by StubServer.url.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class CarHandlers {

	private static final int PAGE_SIZE = 4;

	/**
	 * The codes of c_compartment and c_country that mean "不限"; 0 (not set) means it too.
	 */
	private static final String ANY_BODY = "1";
	private static final String ANY_COUNTRY = "9";

	/**
	 * The price requests received: each its parameters and, when dealers were asked, "quote", the
	 * lowest of their prices in 万元.
	 */
	private static final List<Map<String, String>> CONSULTS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private interface Item<T> {
		String xml(T row) throws Exception;
	}

	static void register() {
		StubServer.register("car_master", p -> unchanged(p) ? "" : masters(true));
		StubServer.register("carbrand", CarHandlers::carbrand);
		StubServer.register("car_brand", p -> unchanged(p) ? "" : seriesOfMaster(p.get("masterId")));
		StubServer.register("car_master_ad", p -> ads("master"));
		StubServer.register("car_auto_select", CarHandlers::autoSelect);
		StubServer.register("car_details", CarHandlers::details);
		StubServer.register("car_images", p -> pics("car", find("car_series.tsv", p.get("serialId"), "车系").get("id"), true));
		StubServer.register("information_gallery", p -> pics("info", p.get("information_id"), false));
		StubServer.register("mall_showimages", p -> pics("mall", p.get("type") + "-" + p.get("id"), false));
		StubServer.register("car_reduce_price", CarHandlers::reducePrice);
		StubServer.register("car_reduce_price_info", CarHandlers::reducePriceInfo);
		StubServer.register("car_distributor", CarHandlers::distributors);
		StubServer.register("car_consult_price", CarHandlers::consult);
		StubServer.register("car_new_price", CarHandlers::newPrice);
		for (String cmd : new String[] { "car_city", "driverLicense_city_list", "wz_city_list" }) {
			StubServer.register(cmd, p -> unchanged(p) ? ""
					: sections("initials", StubServer.rows("car_cities.tsv"), "initial",
							c -> el("city", "name", c.get("name"), "code", c.get("code"), "py", c.get("py"))));
		}
	}

	/**
	 * A timestamped request from a client that has the data already: the answer says so and
	 * carries no items.
	 */
	private static boolean unchanged(Map<String, String> p) {
		return StubServer.DATA_TIMESTAMP.equals(p.get("timestamp"));
	}

	/**
	 * The masters under their letters, after the hot ones when asked.
	 */
	private static String masters(boolean hot) throws Exception {
		List<Map<String, String>> rows = StubServer.rows("car_masters.tsv");
		Item<Map<String, String>> master = m -> el("master", "brandId", m.get("id"), "name", m.get("name"), "picUrl", StubServer.url(m.get("pic")));
		StringBuilder sb = new StringBuilder();
		if (hot) {
			sb.append("<hot name=\"热门品牌\">");
			for (Map<String, String> m : rows) {
				if ("1".equals(m.get("hot"))) {
					sb.append(master.xml(m));
				}
			}
			sb.append("</hot>");
		}
		rows.sort(Comparator.comparing(m -> m.get("initial")));
		return sb.append(sections("initials", rows, "initial", master)).toString();
	}

	/**
	 * The brand chooser's levels: the masters for "-1" or no id, else the master's series.
	 */
	private static String carbrand(Map<String, String> p) throws Exception {
		String id = p.get("brandid");
		if (id == null || id.isEmpty() || "-1".equals(id)) {
			return masters(false);
		}
		find("car_masters.tsv", id, "品牌");
		return sections("initials", where("car_series.tsv", "masterId", id), "maker",
				s -> el("master", "brandId", s.get("id"), "name", s.get("name"), "picUrl", StubServer.url(s.get("pic"))));
	}

	private static String seriesOfMaster(String masterId) throws Exception {
		find("car_masters.tsv", masterId, "品牌");
		List<Map<String, String>> styles = StubServer.rows("car_styles.tsv");
		return sections("group", where("car_series.tsv", "masterId", masterId), "maker", s -> series(s, styles));
	}

	private static String series(Map<String, String> s, List<Map<String, String>> styles) {
		double[] range = priceRange(s.get("id"), styles);
		return el("series", "id", s.get("id"), "name", s.get("name"), "picUrl", StubServer.url(s.get("pic")), "price",
				wan(range[0]) + "-" + wan(range[1]));
	}

	private static double[] priceRange(String seriesId, List<Map<String, String>> styles) {
		double[] range = { Double.MAX_VALUE, 0 };
		for (Map<String, String> st : styles) {
			if (st.get("seriesId").equals(seriesId)) {
				range[0] = Math.min(range[0], price(st));
				range[1] = Math.max(range[1], price(st));
			}
		}
		return range;
	}

	/**
	 * The series with a style priced within [minPrice, maxPrice] (an unset side is open), of the
	 * body and country asked, cheapest first.
	 */
	private static String autoSelect(Map<String, String> p) throws Exception {
		double min = number(p.get("minPrice"), 0);
		double max = number(p.get("maxPrice"), Double.MAX_VALUE);
		String body = p.get("compartment");
		String country = p.get("country");
		List<Map<String, String>> styles = StubServer.rows("car_styles.tsv");
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> s : StubServer.rows("car_series.tsv")) {
			if (!any(body, ANY_BODY) && !body.equals(s.get("body")) || !any(country, ANY_COUNTRY) && !country.equals(s.get("country"))) {
				continue;
			}
			for (Map<String, String> st : styles) {
				if (st.get("seriesId").equals(s.get("id")) && price(st) >= min && price(st) <= max) {
					found.add(s);
					break;
				}
			}
		}
		found.sort(Comparator.comparingDouble(s -> priceRange(s.get("id"), styles)[0]));
		return page(found, p, s -> series(s, styles));
	}

	private static boolean any(String code, String anyCode) {
		return code == null || "0".equals(code) || anyCode.equals(code);
	}

	private static String details(Map<String, String> p) throws Exception {
		Map<String, String> s = find("car_series.tsv", p.get("serialId"), "车系");
		String id = s.get("id");
		StringBuilder sb = new StringBuilder(el("car", "name", s.get("name"), "picUrl", StubServer.url(s.get("pic")), "category",
				s.get("category"), "level", s.get("level"), "emission", s.get("emission"), "picCount",
				String.valueOf(where("car_pics.tsv", "key", id).stream().filter(r -> "car".equals(r.get("gallery"))).count())));
		for (Map<String, String> ad : where("car_ads.tsv", "place", "loan")) {
			if (ad.get("key").isEmpty() || ad.get("key").equals(id)) {
				sb.append(el("ad", "name", ad.get("title"), "url", StubServer.url(ad.get("link_url"))));
				break;
			}
		}
		List<Map<String, String>> styles = where("car_styles.tsv", "seriesId", id);
		styles.sort(Comparator.comparing((Map<String, String> st) -> st.get("year")).reversed());
		Map<String, List<Map<String, String>>> years = new LinkedHashMap<String, List<Map<String, String>>>();
		for (Map<String, String> st : styles) {
			years.computeIfAbsent(st.get("year"), y -> new ArrayList<Map<String, String>>()).add(st);
		}
		for (Map.Entry<String, List<Map<String, String>>> year : years.entrySet()) {
			sb.append("<year name=\"").append(StubServer.attr(year.getKey())).append("\">");
			sb.append(sections("group", year.getValue(), "engine", st -> el("style", "id", st.get("id"), "name", st.get("name"), "price",
					st.get("price"), "referPrice", st.get("referPrice"), "gear", st.get("gear"), "power", st.get("power"), "applyType",
					st.get("applyType"))));
			sb.append("</year>");
		}
		return sb.toString();
	}

	/**
	 * A gallery's pictures; a gallery without pictures is unknown unless it is a known series'.
	 */
	private static String pics(String gallery, String key, boolean mayBeEmpty) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> r : where("car_pics.tsv", "key", key)) {
			if (gallery.equals(r.get("gallery"))) {
				sb.append(el("pic", "url", StubServer.url(r.get("pic"))));
			}
		}
		if (sb.length() == 0 && !mayBeEmpty) {
			throw new StubServer.Failure(1, "没有这组图片: " + key);
		}
		return sb.toString();
	}

	/**
	 * A price cut with its car style, series and dealer.
	 */
	private static class Offer {
		Map<String, String> offer, style, series, dealer;

		double reduce() {
			return Double.parseDouble(offer.get("reduce"));
		}

		double newPrice() {
			return price(style) - reduce();
		}

		String row(String id) {
			return el("offer", "id", id, "carId", style.get("id"), "csName", series.get("name"), "typeName", style.get("name"), "csPic",
					StubServer.url(series.get("pic")), "reduce", wan(reduce()), "newPrice", wan(newPrice()), "originalPrice",
					style.get("price"), "dealerName", dealer.get("name"));
		}
	}

	private static Offer offer(Map<String, String> row) throws Exception {
		Offer o = new Offer();
		o.offer = row;
		o.style = find("car_styles.tsv", row.get("styleId"), "车型");
		o.series = find("car_series.tsv", o.style.get("seriesId"), "车系");
		o.dealer = find("car_dealers.tsv", row.get("dealerId"), "经销商");
		return o;
	}

	/**
	 * The city's cuts, of one series unless carSeriesId is "0", sorted by selectType: 1 biggest cut,
	 * 2 newest, 3 dearest, 4 cheapest.
	 */
	private static String reducePrice(Map<String, String> p) throws Exception {
		String seriesId = p.get("carSeriesId");
		boolean all = seriesId == null || seriesId.isEmpty() || "0".equals(seriesId);
		if (!all) {
			find("car_series.tsv", seriesId, "车系");
		}
		List<Offer> found = new ArrayList<Offer>();
		for (Map<String, String> row : StubServer.rows("car_offers.tsv")) {
			Offer o = offer(row);
			if (o.dealer.get("city").equals(p.get("cityName")) && (all || o.series.get("id").equals(seriesId))) {
				found.add(o);
			}
		}
		Comparator<Offer> newest = Comparator.comparing(o -> o.offer.get("activityDate"));
		Comparator<Offer> cheapest = Comparator.comparingDouble(Offer::newPrice);
		switch (String.valueOf(p.get("selectType"))) {
		case "1":
			found.sort(Comparator.comparingDouble(Offer::reduce).reversed());
			break;
		case "2":
			found.sort(newest.reversed());
			break;
		case "3":
			found.sort(cheapest.reversed());
			break;
		case "4":
			found.sort(cheapest);
			break;
		default:
			throw new StubServer.Failure(1, "没有这种排序: " + p.get("selectType"));
		}
		return page(found, p, o -> o.row(o.offer.get("id")));
	}

	/**
	 * One cut in full, with the reduce ad and the dealer's other cuts, whose id is the dealer's.
	 */
	private static String reducePriceInfo(Map<String, String> p) throws Exception {
		Offer o = offer(find("car_offers.tsv", p.get("infoId"), "降价信息"));
		StringBuilder sb = new StringBuilder(el("detail", "seriesId", o.style.get("id"), "csName", o.series.get("name"), "type",
				o.style.get("name"), "csPic", StubServer.url(o.series.get("pic")), "dealerId", o.dealer.get("id"), "newPrice",
				wan(o.newPrice()), "originalPrice", o.style.get("price"), "reduce", wan(o.reduce()), "range",
				discount(o.newPrice(), price(o.style)), "lastDay", o.offer.get("lastDay"), "pic", StubServer.url(o.series.get("pic")),
				"activityDate", o.offer.get("activityDate"), "shopName", o.dealer.get("name"), "shopAddress", o.dealer.get("address"),
				"lat", o.dealer.get("lat"), "lng", o.dealer.get("lng")));
		for (Map<String, String> ad : where("car_ads.tsv", "place", "reduce")) {
			sb.append(el("ad", "name", ad.get("title"), "url", StubServer.url(ad.get("link_url"))));
		}
		for (Map<String, String> row : where("car_offers.tsv", "dealerId", o.dealer.get("id"))) {
			if (!row.get("id").equals(o.offer.get("id"))) {
				sb.append(offer(row).row(o.dealer.get("id")));
			}
		}
		return sb.toString();
	}

	/**
	 * The city's dealers of the car style's brand, by kind, with their prices for it.
	 */
	private static String distributors(Map<String, String> p) throws Exception {
		Map<String, String> style = find("car_styles.tsv", p.get("carId"), "车型");
		String masterId = find("car_series.tsv", style.get("seriesId"), "车系").get("masterId");
		List<Map<String, String>> dealers = new ArrayList<Map<String, String>>();
		for (Map<String, String> d : where("car_dealers.tsv", "masterId", masterId)) {
			if (d.get("city").equals(p.get("cityName"))) {
				dealers.add(d);
			}
		}
		return sections("group", dealers, "disType", d -> {
			double now = dealerPrice(style, d);
			return el("distributor", "distributorId", d.get("id"), "name", d.get("name"), "disType", d.get("disType"), "address",
					d.get("address"), "newPrice", wan(now), "originalPrice", style.get("price"), "range", discount(now, price(style)));
		});
	}

	/**
	 * A dealer's price for a car style: its offer's price where it has a cut on the style, else the
	 * style's price less the dealer's discount.
	 */
	private static double dealerPrice(Map<String, String> style, Map<String, String> dealer) throws Exception {
		for (Map<String, String> offer : where("car_offers.tsv", "dealerId", dealer.get("id"))) {
			if (offer.get("styleId").equals(style.get("id"))) {
				return price(style) - Double.parseDouble(offer.get("reduce"));
			}
		}
		return price(style) - Double.parseDouble(dealer.get("discount"));
	}

	/**
	 * Stores the request; the dealers asked quote their prices, the lowest of which car_new_price
	 * answers from then on.
	 */
	private static String consult(Map<String, String> p) throws Exception {
		Map<String, String> style = find("car_styles.tsv", p.get("carId"), "车型");
		double quote = Double.MAX_VALUE;
		for (String id : p.getOrDefault("ids", "").split(",")) {
			if (!id.isEmpty()) {
				quote = Math.min(quote, dealerPrice(style, find("car_dealers.tsv", id, "经销商")));
			}
		}
		Map<String, String> consult = new LinkedHashMap<String, String>(p);
		if (quote < Double.MAX_VALUE) {
			consult.put("quote", wan(quote));
		}
		CONSULTS.add(consult);
		return ads("consult");
	}

	/**
	 * Each car style's latest quote, or its price when no dealer was asked for one.
	 */
	private static String newPrice(Map<String, String> p) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String id : p.getOrDefault("carIds", "").split(",")) {
			if (!id.isEmpty()) {
				String price = find("car_styles.tsv", id, "车型").get("price");
				synchronized (CONSULTS) {
					for (Map<String, String> consult : CONSULTS) {
						if (id.equals(consult.get("carId")) && consult.containsKey("quote")) {
							price = consult.get("quote");
						}
					}
				}
				sb.append(el("price", "carId", id, "newPrice", price));
			}
		}
		return sb.toString();
	}

	private static String ads(String place) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> ad : where("car_ads.tsv", "place", place)) {
			Map<String, String> attrs = new LinkedHashMap<String, String>(ad);
			attrs.remove("place");
			attrs.remove("key");
			attrs.put("pic_url", ad.get("pic_url").isEmpty() ? "" : StubServer.url(ad.get("pic_url")));
			attrs.put("link_url", StubServer.url(ad.get("link_url")));
			sb.append(StubServer.element("ad", attrs));
		}
		return sb.toString();
	}

	/**
	 * &lt;page currentPage totalPages/&gt; and the items of page pageIndex (0-based).
	 */
	private static <T> String page(List<T> items, Map<String, String> p, Item<T> item) throws Exception {
		int index = (int) number(p.get("pageIndex"), 0);
		int total = (items.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		StringBuilder sb = new StringBuilder(el("page", "currentPage", String.valueOf(index), "totalPages", String.valueOf(total)));
		for (int i = index * PAGE_SIZE; i >= 0 && i < Math.min(items.size(), (index + 1) * PAGE_SIZE); i++) {
			sb.append(item.xml(items.get(i)));
		}
		return sb.toString();
	}

	/**
	 * The rows in sections of equal values of a column, in the order each value first comes; each
	 * section an element named tag with that value as its name.
	 */
	private static String sections(String tag, List<Map<String, String>> rows, String column, Item<Map<String, String>> item) throws Exception {
		Map<String, StringBuilder> sections = new LinkedHashMap<String, StringBuilder>();
		for (Map<String, String> row : rows) {
			sections.computeIfAbsent(row.get(column), k -> new StringBuilder()).append(item.xml(row));
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, StringBuilder> e : sections.entrySet()) {
			sb.append('<').append(tag).append(" name=\"").append(StubServer.attr(e.getKey())).append("\">").append(e.getValue())
					.append("</").append(tag).append('>');
		}
		return sb.toString();
	}

	private static Map<String, String> find(String file, String id, String what) throws Exception {
		for (Map<String, String> row : StubServer.rows(file)) {
			if (row.get("id").equals(id)) {
				return row;
			}
		}
		throw new StubServer.Failure(1, "没有这个" + what + ": " + id);
	}

	private static List<Map<String, String>> where(String file, String column, String value) throws Exception {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : StubServer.rows(file)) {
			if (row.get(column).equals(value)) {
				rows.add(row);
			}
		}
		return rows;
	}

	private static String el(String tag, String... pairs) {
		Map<String, String> attrs = new LinkedHashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			attrs.put(pairs[i], pairs[i + 1]);
		}
		return StubServer.element(tag, attrs);
	}

	private static double price(Map<String, String> style) {
		return Double.parseDouble(style.get("price"));
	}

	private static double number(String text, double defVal) {
		try {
			return Double.parseDouble(text);
		} catch (Exception e) {
			return defVal;
		}
	}

	private static String wan(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}

	/**
	 * The discount in 折, such as "9.2".
	 */
	private static String discount(double now, double original) {
		return String.format(Locale.ROOT, "%.1f", now * 10 / original);
	}
}
