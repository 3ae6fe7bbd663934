/*
 * Turns parsed layout data into built shapes. loadJson parses a JSON array into the static
 * jsonData list. createShapes takes one entry, multiplies every coordinate and size by factor, and
 * returns built polygons, then ovals, then hearts, then stars, in that order.
 */
package com.pridano.photocollage.shape;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridano.photocollage.js.JsCircle;
import com.pridano.photocollage.js.JsData;
import com.pridano.photocollage.js.JsHeart;
import com.pridano.photocollage.js.JsPoint;
import com.pridano.photocollage.js.JsStar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ShapeFactory {	
	private static Gson gson = new Gson();
	public static List<JsData> jsonData;
	
	public static void loadJson(String json, boolean isBase64) throws Exception {		
		final Type listType = new TypeToken<ArrayList<JsData>>()
		{}.getType();
		if(isBase64){			
			// When isBase64 is true, the text goes through StringDecoder.decode before parsing.
			jsonData = gson.fromJson(com.caldador.common.codec.StringDecoder.decode(json), listType);
		}else{			
			jsonData = gson.fromJson(json, listType);
		}		
	}
	/**
	 * source.points and source.polygons are read without null checks; circles, hearts and stars
	 * may be null and are then skipped.
	 */
	public static List<Shape> createShapes(JsData source,float factor){
		List<Shape> shapes = new ArrayList<Shape>();
		List<Point> points = new ArrayList<Point>();
		//Create a list of points for the shapes
		for (int j = 0; j < source.points.size(); j++) {
			JsPoint jsPoint = source.points.get(j);
			// With factor 2, a point at 10,15 becomes 20,30.
			float x = jsPoint.x * factor;
			float y = jsPoint.y * factor;
			points.add(new Point(x, y));
		}
		//Create polygons, vertex indices are 1-based
		for (int h = 0; h < source.polygons.size(); h++) {		
			int[] vertices = source.polygons.get(h).points;
			PolygonShape polygon = new PolygonShape();
			for(int k=0; k < vertices.length; k++){
				// Indices are 1-based, so index 1 reads points.get(0), and 0 or an index past the
				// list throws. Polygons that name the same index receive the same Point object.
				polygon.addPoint(points.get(vertices[k]-1));
			}
			// Each shape is built here, so callers receive shapes whose bounds and paths are
			// ready.
			polygon.buildPath();
			shapes.add(polygon);
		}    		
		//create circle
		if(source.circles !=null){
			for (int h = 0; h < source.circles.size(); h++) {		
				JsCircle jsCircle = source.circles.get(h);			
				OvalShape oval = new OvalShape();
				oval.setCenter(jsCircle.center.x * factor, jsCircle.center.y * factor);
				oval.setSize(jsCircle.width * factor, jsCircle.height * factor);
				oval.buildPath();
				shapes.add(oval);			 				
			}
		}
		
		//create heart
		if(source.hearts !=null){
			for (int h = 0; h < source.hearts.size(); h++) {		
				JsHeart jsHeart = source.hearts.get(h);
				HeartShape heart = new HeartShape();
				heart.setCenter(jsHeart.center.x * factor, jsHeart.center.y * factor);
				heart.setSize(jsHeart.width * factor, jsHeart.height * factor);
				heart.buildPath();
				shapes.add(heart);
			}
		}
		//create star
		if(source.stars !=null){
			for (int h = 0; h < source.stars.size(); h++) {		
				JsStar jsStar = source.stars.get(h);
				StarShape shape = new StarShape();
				float centerX = jsStar.center.x * factor;
				float centerY = jsStar.center.y * factor;
				float width = jsStar.width * factor;
				float height = jsStar.height * factor;
				shape.setCenter(centerX, centerY);
				shape.setSize(width, height);
				shape.buildPath();
				shapes.add(shape);
			}
		}
		
		return shapes;
	}
}
