/*
 * Turns a class, spec and item-level map into a Lua file at ./output/<raid>_<difficulty>/<role
 * label>/<boss>.lua that returns one table keyed by the boss id. Only the four-argument
 * constructor sets role, raid, boss and difficulty, and writeLua reads all four to build the path
 * and header. Each call resets the tracking lists and rewrites the file.
 */
package nnp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 *  Parser to Lua format for "NoNamePlease"
 *  Reads input data and formats it into a lua table
 */
public class LuaWriter {

	private String fileName;
	private static final String EXT = ".lua";
	/**
	 * Class keys already opened during the current writeLua call, so each class header is printed
	 * once.
	 */
	private ArrayList<String> classesDone;
	/**
	 * Entries are class and spec joined, so the same spec name under two classes still opens a
	 * block in each.
	 */
	private ArrayList<String> specsDone;
	private Roles role;
	private Constants raid, boss, diff;
	
	/** Sets default filename */
	public LuaWriter() {
		this("WarcraftLogsExport");
	}
	
	/** Sets filename */
	public LuaWriter(String name) {
		this.fileName = name;
		System.out.println("------------------------");
		System.out.println("-     LuaWriter  \t   -");
		System.out.println("------------------------");
	}
	
	public LuaWriter(Roles role, Constants raid, Constants boss, Constants diff) {
		// Gives, for example, DPS_Uldir_Taloc_Heroic; this name appears only in the header
		// comment, not in the output path.
		this(role.label+"_"+raid.toString()+"_"+boss.toString()+"_"+diff.toString());
		this.role = role;
		this.raid = raid;
		this.boss = boss;
		this.diff = diff;
	}
	
	/**
	 * Writes the data as a lua table to the output file
	 * 
	 * @param input data to write
	 */
	public void writeLua(Map<String, Map<String, Map<Integer, ArrayList<String>>>> input) {
		System.out.println("Starting conversion");
		classesDone = new ArrayList<String>();
		specsDone = new ArrayList<String>();
		PrintWriter out = null;
		try {
			// The directories must exist first, since PrintWriter reports a missing parent folder
			// as FileNotFoundException.
			new File("./output/"
					+this.raid.toString()+"_"+this.diff.toString()
					+"/"+this.role.label+"/").mkdirs();
			
			out = new PrintWriter(
					"./output/"
					+this.raid.toString()+"_"+this.diff.toString()
					+"/"+this.role.label+"/"
					+this.boss.toString()
					+EXT);
			
			out.println("-- "+this.fileName);
			out.println("-- "+raid.toString()+": "+boss.toString()+"("+boss.num+") "+this.diff.toString()+": "+this.role.label);
			out.println("-- Automatically generated using data from Warcraftlogs");
			out.println("-- Created: "+(new Date()).toString());
			out.println("-- by Sample Author \n\n");
			
			out.println("return {");
			// The outer key is the boss id, e.g. [2144] for Taloc.
			out.println("	["+this.boss.num+"] = {");
			
			for(Map.Entry<String, Map<String, Map<Integer, ArrayList<String>>>> entry : input.entrySet()) {
				
				String clas = entry.getKey();
				if(!this.classesDone.contains(clas)) {
					classesDone.add(clas);
					out.println("		"+clas.toUpperCase()+" = {");
				}
			
				for(Map.Entry<String, Map<Integer, ArrayList<String>>> spec : entry.getValue().entrySet()) {
					
					String specName = spec.getKey();
					if(!this.specsDone.contains(clas+specName)) {
						specsDone.add(clas+specName);
						out.println("			"+specName+" = {");
					}
					
					for(Map.Entry<Integer, ArrayList<String>> ilvl : spec.getValue().entrySet()) {
						int curIl = ilvl.getKey();
						out.print("				["+curIl+"] = {");
						ArrayList<?> dat = ilvl.getValue();
						// Only the first two values of each list are written, e.g. [370] = {12345,
						// 678},; a shorter list throws IndexOutOfBoundsException, which propagates
						// but still passes through the finally block.
						out.println(dat.get(0)+", "+dat.get(1)+"},");
					}
					out.println("			}, -- end spec: "+specName);
				}
				
				out.println("		}, -- end class: "+clas);
			}
			
			out.println("	}");
			out.println("}");
			System.out.println("Done writing to "
					+this.raid.toString()+"_"+this.diff.toString()
					+"/"+this.role.label+"/"
					+this.boss.toString()
					+EXT);
			
		} catch(FileNotFoundException fnf) {
			// A file that cannot be opened is only reported, and the method returns without
			// writing.
			fnf.printStackTrace();
		} finally {
			if(out != null) {
				out.close();
			}
		}
		
		
	}
	
}
