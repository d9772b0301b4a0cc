/*
 * Holds a game's loaded assets under string names: sounds, music and fonts in maps, images as
 * named regions of one texture atlas, and an optional scene2d Skin built from that atlas and the
 * fonts. Assets come in through the add methods or loadResourceFromJSON and are fetched or played
 * by name. dispose releases them all, and afterwards the sound, music and atlas lookups return
 * null. configureSkin must run after the fonts it should carry are added, because it copies only
 * the fonts present at that moment.
 */
package com.dorravio.bubblestime;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class GameResources {
	private Skin skin = null;
	private HashMap<String, BitmapFont> fonts = null;	
	private TextureAtlas atlas= null;	
	private HashMap<String, Sound> sfx = null;
	private HashMap<String, Music> musics = null;	
	/**
	 * The atlas file is loaded here, so the atlas exists from construction on, while the maps
	 * start empty.
	 */
	public GameResources(String fileAtlas) {
		super();	
		musics = new HashMap<String, Music>();
		sfx = new HashMap<String, Sound>();
		fonts = new HashMap<String, BitmapFont>();	
		atlas = new  TextureAtlas(fileAtlas);		
	}
	/**
	 * The skin, atlas, sound and music fields are set to null after release, so later lookups and
	 * play calls fall through their null checks instead of touching released objects.
	 */
	public void dispose(){
		// A configured skin holds the fonts and disposes them with itself.
		if(skin != null){
			skin.dispose();
			skin = null;
		}else if(fonts != null){
			for (BitmapFont font : fonts.values()) font.dispose();
		}
		if(atlas != null){
			atlas.dispose();
			atlas = null;
		}
		if(sfx != null){
			for (Sound snd : sfx.values()) snd.dispose();
			sfx.clear();
			sfx = null;
		}
		if(musics != null){
			for (Music msc : musics.values()) msc.dispose();
			musics.clear();
			musics=null;
		}
	}	
	/**
	 * Reads a JSON file whose "resource" object holds child entries named "sfx" or "atlas", and
	 * ignores any other name. An sfx entry needs "name" and "path" and may set "external". An
	 * atlas entry needs "path" and may give "regions", whose children each name a region by x, y,
	 * w and h. Returns true once a non-empty resource list has been walked, even if entries were
	 * skipped. Returns false when the root or its resource entry is null or empty.
	 */
	public boolean loadResourceFromJSON(String fileName,boolean append){
		
		boolean res = false;
		// Without append, earlier textures and effects are released, and they and the regions are
		// dropped from lookup before this file fills them in.
		if(!append){
			for (Texture texture : atlas.getTextures()) texture.dispose();
			atlas.getRegions().clear();
			atlas.getTextures().clear();
			for (Sound snd : sfx.values()) snd.dispose();
			sfx.clear();
		}
		JsonValue json = new JsonReader().parse(Gdx.files.internal(fileName));		
		if(json != null && (!json.isNull())){
			json = json.get("resource");
			if(json != null && (!json.isNull()) && json.size >0){
				for(int i = 0;i<json.size;i++){
					JsonValue obj = json.get(i);	
					if(obj != null && obj.size>0) {
						if(obj.name.equalsIgnoreCase("sfx")){	
							String name = obj.getString("name");							
							if(!name.isEmpty()){
								// "external" reads from external storage instead of the internal
								// assets, and defaults to false.
								boolean external = obj.getBoolean("external",false);
								String path = obj.getString("path");
								Sound tmp_sound = null;
								if(!path.isEmpty() && sfx != null){
									if(!external) tmp_sound = Gdx.audio.newSound(Gdx.files.internal(path));
									else tmp_sound = Gdx.audio.newSound(Gdx.files.external(path));
									
									if(tmp_sound != null){
										System.out.append("Load success new SFX: "+name+" ("+path+")");
										sfx.put(name, tmp_sound);
									}else System.out.append("Error load SFX: "+name+" ("+path+")");
								}
							}							
						}//sfx
						if(obj.name.equalsIgnoreCase("atlas")){
							boolean external = obj.getBoolean("external",false);
							String path = obj.getString("path").trim();
							Texture tmp_texture = null;
							if(!path.isEmpty()){
								// The true argument generates mipmaps for the texture.
								if(external) tmp_texture = new Texture(Gdx.files.external(path), true);
								else tmp_texture = new Texture(Gdx.files.internal(path), true);
								if(atlas.getTextures().add(tmp_texture)){
									if(tmp_texture != null){
										tmp_texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
										tmp_texture.setWrap(Texture.TextureWrap.ClampToEdge,Texture.TextureWrap.ClampToEdge);										
										System.out.append("Load success new Texture Atlas: "+path);
										System.out.append("Start load TextureRegions:");
										JsonValue regions = obj.get("regions");
										if(regions != null && (!regions.isNull()) && regions.size>0){
											for(int j=0;j<regions.size;j++){
												JsonValue region = regions.get(j);
												// Entries with zero width or height are skipped. For
												// example, {"x":0,"y":64,"w":32,"h":32} named
												// "null0" gives a 32 by 32 region with its corner at
												// (0, 64) of this texture, found later by
												// region("null0").
												if(region.size>0){
													int x = region.getInt("x", 0);
													int y = region.getInt("y", 0);
													int w = region.getInt("w", 0);
													int h = region.getInt("h", 0);
													if(w != 0 && h != 0){
														atlas.addRegion(region.name, new TextureRegion(tmp_texture, x, y, w, h));
														System.out.append("- create new TextureRegion("+region.name+"): "+Integer.toString(x)+"; "+Integer.toString(y)+"; "+Integer.toString(w)+"; "+Integer.toString(h));
													}
												}
											}
											System.out.append("Load TextureRegions end");
										}
									}
								}
							}
						}						
					}
				}
				res = true;
			}
		}		
		return res;
	}
	/**
	 * The file comes from internal assets, and a sound already stored under the same name is
	 * replaced in the map.
	 */
	public void addSFX(String name,String intFileSFX){
		Sound snd = Gdx.audio.newSound(Gdx.files.internal(intFileSFX));
		if(snd != null)sfx.put(name, snd);
	}
	public void addMusic(String name,String intFileMusic){
		Music music = Gdx.audio.newMusic(Gdx.files.internal(intFileMusic));
		if(music != null)musics.put(name, music);	
	}
	public void playSFX(String name,boolean loop){
		if(sfx != null){
			Sound snd = sfx.get(name);
			if(snd != null){
				// looping must be set on the id returned by the new playback
				if(loop) snd.loop();
				else snd.play();
			}
		}
	}
	/**
	 * The whole image becomes one region named name, so region(name) finds it just like regions
	 * from the JSON loader.
	 */
	public void addTexture(String name,String internalFileName){			
		if(atlas != null){
			Texture texture = new Texture(internalFileName);
			if(texture != null){				
				atlas.addRegion(name, texture, 0, 0, texture.getWidth(), texture.getHeight());				
			}
		}
	}
	public void playMusic(String name,boolean loop){
		if(musics != null){
			Music msc = musics.get(name);
			if(msc != null){
				msc.setLooping(loop);
				msc.play();				
			}
		}
	}
	public void pauseSFX(String name){
		if(sfx != null){
			Sound snd = sfx.get(name);
			if(snd != null){
				snd.pause();				
			}
		}
	}
	public void pauseMusic(String name){
		if(musics != null){
			Music msc = musics.get(name);
			if(msc != null){
				msc.pause();				
			}
		}
	}
	public void resumeSFX(String name){
		if(sfx != null){
			Sound snd = sfx.get(name);
			if(snd != null){
				snd.resume();				
			}
		}
	}
	public void stopSFX(String name){
		if(sfx != null){
			Sound snd = sfx.get(name);
			if(snd != null){
				snd.stop();				
			}
		}
	}
	public void stopMusic(String name){
		if(musics != null){
			Music msc = musics.get(name);
			if(msc != null){
				msc.stop();				
			}
		}
	}	
	public Sound sfx(String name){
		if(sfx != null)return sfx.get(name);
		return null;
	}
	public Music music(String name){
		if(musics != null)return musics.get(name);
		return null;
	}	
	/**
	 * The index counts through the HashMap's key iteration order, which is not the order the fonts
	 * were added. An index past the last font returns null.
	 */
	public BitmapFont font(int index){
		if(fonts != null){
			int k = 0;	
			Set<String> keys = fonts.keySet();
			for (String key : keys) {
				if(k == index)return fonts.get(key);
				k++;
			}
		}
		return null;
	}
	public BitmapFont font(String name){
		if(fonts != null)return fonts.get(name);
		return null;
	}
	public TextureAtlas.AtlasRegion region(String name){
		if(atlas != null)return atlas.findRegion(name);	
		return null;
	}
	public Skin getSkin() {
		return skin;
	}
	/**
	 * Fonts already added are registered in the skin under their map names before the skin file is
	 * read, so styles in that file can refer to them by name. Returns false only when there is no
	 * atlas.
	 */
	public boolean configureSkin(String fileJson) {
		boolean res = false;
		if(atlas != null){
			skin = new Skin(atlas);	
			if(skin != null){
				Set<String> keys = fonts.keySet();
				for (String key : keys) {					
					skin.add(key, fonts.get(key));					
				}			
				res = true;
			}
			skin.load(Gdx.files.internal(fileJson));
		}
		return res;
	}
	public void addFont(String name,String intFileFont){
		if(fonts != null) {
			BitmapFont font = new BitmapFont(Gdx.files.internal(intFileFont));				
			fonts.put(name, font);
		}
	}
	/**
	 * Frames keep the list's order, and names with no region in the atlas are left out, so
	 * ["a","b","missing"] gives two frames of duration seconds each. Returns null for an empty
	 * list or when no name matched.
	 */
	public Animation createAnimation(ArrayList<String> namesList,float duration){
		if(namesList.size()>0){
			Array<TextureRegion> new_anim = new Array<TextureRegion>();
			for (String s : namesList) {
				TextureAtlas.AtlasRegion region = atlas.findRegion(s);
				if(region != null){
					new_anim.add(region);
				}
			}
			if(new_anim.size>0){
				return new Animation(duration,new_anim);
			}
		}
		
		return null;
	}
	
	
}
