/*
 * Holds one deal or category record for the app as plain strings. Each of the five constructors,
 * told apart by parameter count (3, 4, 8, 9, 10), fills its own group of fields and leaves the
 * rest null. Most getters return a stored string, while the image getters prefix the backend base
 * address or build a URL from an id. Which getters return data depends on which constructor made
 * the object.
 */
package com.project.bik;

public class Datas 
{
	
	/**
	 * The fields are grouped by prefix per constructor, but Nearbydeal_MarkerImageURL and
	 * cat_brand_VideoURL are each set by both the 8- and 10-argument constructors.
	 */
	private String image_url,data_url,category_id,cat_id,category_value,category_image,category_image_type,cat_brand_shopname,cat_brand_promotext,
	cat_brand_startdate,cat_brand_enddate,cat_brand_dealid,cat_brand_shopid,Nearbydeal_MarkerImageURL,cat_brand_VideoURL,
	hotdeal_shopname,hotdeal_promotext,hotdeal_startdate,hotdeal_enddate,hotdeal_dealid,hotdeal_shopid,
	hotdeal_DealImageURL,hotdeal_BrandImageURL,hotdeal_VideoURL,
	Nearbydeal_dealid,Nearbydeal_shopname,Nearbydeal_promotext,Nearbydeal_shopid,Nearbydeal_lattitude,Nearbydeal_longitude;
	
	/**
	 * Fills only image_url, data_url and category_id.
	 */
	public Datas(String imageUrl, String dataUrl,String category) 
	{
		    image_url = imageUrl;
	        data_url = dataUrl;
	        category_id=category;
		    }
	public String getimage_url()
	{
		return image_url;
	}
	public String getdata_url()
	{
		return data_url;
	}
	public String get_category_id()
	{
		return category_id;
	}
	/**
	 * Fills only the four cat_/category_ fields.
	 */
	public Datas(String id, String value,String cat_image_url,String image_type)
	{
		    cat_id = id;
	        category_value= value;
	        category_image=cat_image_url;
	        category_image_type=image_type;
		    }
	public String getcat_id()
	{
		return cat_id;
	}
	public String getcategory_value()
	{
		return category_value;
	}
	public String getcategory_image()
	{
		return category_image;
	}
	public String getcategory_image_type()
	{
		return category_image_type;
	}
	/**
	 * DealImageURL is stored in Nearbydeal_MarkerImageURL, so this record's image is read through
	 * get_nearby_MarkerImageURL.
	 */
	public Datas(String shop_n, String promotxt,String str_date, String end_date,
			String dealid, String shop_id,String DealImageURL, String VideoURL) 
	{
		
		    cat_brand_shopname = shop_n;
		    cat_brand_promotext= promotxt;
	        cat_brand_startdate=str_date;
	        cat_brand_enddate=end_date;
	        cat_brand_dealid=dealid;
	        cat_brand_shopid=shop_id;
	        Nearbydeal_MarkerImageURL=DealImageURL;
	        cat_brand_VideoURL=VideoURL;
	        
		    }
	public String get_cat_brand_shopname()
	{
		return cat_brand_shopname;
	}
	public String get_cat_brand_VideoURL()
	{
		return cat_brand_VideoURL;
	}
	public String get_cat_brand_promotext()
	{
		return cat_brand_promotext;
	}
	public String get_cat_brand_startdate()
	{
		return cat_brand_startdate;
	}
	public String get_cat_brand_enddate()
	{
		return cat_brand_enddate;
	}
	public String get_cat_brand_dealid()
	{
		return cat_brand_dealid;
	}
	public String get_cat_brand_shopid()
	{
		return cat_brand_shopid;
	}
	/**
	 * Built from the deal id, not a stored image path: dealid "42" gives
	 * "...GetDealImage.aspx?did=42". A null id gives "did=null" by string concatenation.
	 */
	public String get_cat_brand_dealimage()
	{
		return "http://backend.example/api/GetDealImage.aspx?did="+cat_brand_dealid;
	}
	
	/**
	 * The stored relative path is appended to the base address; a null path yields a URL ending in
	 * "null".
	 */
	public String get_nearby_MarkerImageURL()
	{
		return "http://backend.example/"+Nearbydeal_MarkerImageURL;
	}
	/**
	 * Fills only the hotdeal_ fields.
	 */
	public Datas(String shop_n, String promotxt,
			String str_date, String end_date, String dealid,String shop_id,
			String DealImageURL,String BrandImageURL,String VideoURL) 
	{
		    hotdeal_shopname = shop_n;
		    hotdeal_promotext= promotxt;
	        hotdeal_startdate=str_date;
	        hotdeal_enddate=end_date;
	        hotdeal_dealid=dealid;
	        hotdeal_shopid=shop_id;
	        hotdeal_DealImageURL=DealImageURL;
	        hotdeal_BrandImageURL=BrandImageURL;
	        hotdeal_VideoURL=VideoURL;
	       
		    }
	public String get_hotdeal_shopname()
	{
		return hotdeal_shopname;
	}
	public String get_hotdeal_VideoURL()
	{
		return hotdeal_VideoURL;
	}
	
	
	public String get_hotdeal_promotext()
	{
		return hotdeal_promotext;
	}
	public String get_hotdeal_startdate()
	{
		return hotdeal_startdate;
	}
	public String get_hotdeal_enddate()
	{
		return hotdeal_enddate;
	}
	public String get_hotdeal_dealid()
	{
		return hotdeal_dealid;
	}
	public String get_hotdeal_dealimage()
	{
		// The stored path is treated as relative to the backend base address.
		return "http://backend.example/"+hotdeal_DealImageURL;
	}
	/**
	 * Built from BrandImageURL.
	 */
	public String get_hotdeal_shopimage()
	{
		return "http://backend.example/"+hotdeal_BrandImageURL;
	}
	public String get_hotdeal_shopid()
	{
		return hotdeal_shopid;
	}
	
	/**
	 * VideoURL is stored in cat_brand_VideoURL, so it is read through get_cat_brand_VideoURL.
	 */
	public Datas(String dealid, String shopid, String shopname,
			String lat, String longi, String promo, String MarkerImageURL,String VideoURL,String extra,int extra2) 
	{
		
		Nearbydeal_dealid = dealid;
		Nearbydeal_shopname = shopname;
		Nearbydeal_promotext= promo;
	    Nearbydeal_shopid=shopid;
	    Nearbydeal_lattitude=lat;
	    Nearbydeal_longitude=longi;
	    Nearbydeal_MarkerImageURL=MarkerImageURL;
	    cat_brand_VideoURL=VideoURL;
		    }
	public String get_Nearbydeal_dealid()
	{
		return Nearbydeal_dealid;
	}
	public String get_Nearbydeal_shopname()
	{
		return Nearbydeal_shopname;
	}
	public String get_Nearbydeal_promotext()
	{
		return Nearbydeal_promotext;
	}
	public String get_Nearbydeal_shopid()
	{
		return Nearbydeal_shopid;
	}
	
	/**
	 * The coordinates are kept as strings, so callers must parse them before numeric use.
	 */
	public String get_Nearbydeal_lattitude()
	{
		return Nearbydeal_lattitude;
	}
	public String get_Nearbydeal_longitude()
	{
		return Nearbydeal_longitude;
	}
}
