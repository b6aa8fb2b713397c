/*
 * Drives the export from the command line: flags set debug output, percentile, raid and
 * difficulty, then each boss of that raid is processed once per role. Each pass builds a
 * statistics URL, downloads the page into content.txt and reopens it, scrapes the summary table
 * into a class, spec and item-level map of amounts, and hands that map to a new LuaWriter. The
 * static settings are shared by all passes, and each download overwrites content.txt.
 */
package nnp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class Run {

	private static boolean debug = false;
	private static boolean useLiveData = true;	// true for downloading new content
	private static String percentile = "99"; // for HTTPS request
	private static Constants raid = Constants.Uldir, difficulty = Constants.Heroic; // default
	
	public static void main(String[] args) throws IOException {
		
		System.out.println("args: -d:debug, -per:percentile");
		
		// Unrecognised arguments are skipped; value flags advance i to take the next argument, and
		// -r and -dif expect an enum constant name such as Antorus or Mythic.
		for(int i=0; i<args.length; i++) {
			switch(args[i]) {
			case "-debug":
			case "-d":
				debug = true;
				break;
			case "-per":
				i++;
				percentile = args[i];
				break;
			case "-r":
			case "-raid":
				i++;
				raid = Constants.valueOf(args[i]);
				break;
			case "-dif":
			case "-difficulty":
				i++;
				difficulty = Constants.valueOf(args[i]);
				break;
			}
		}

		// Antorus has its own boss list; any other raid uses ULDIR_BOSSES.
		for(Constants boss : raid == Constants.Antorus ? Constants.ANTORUS_BOSSES : Constants.ULDIR_BOSSES) {
			
			// With the Uldir list this makes 8 bosses times 3 roles, so 24 requests and 24 Lua
			// files.
			for(Roles r : Roles.ROLES) {
				System.out.println("\n---------------------------------------");
				System.out.printf("Extracting data for %s in %s:%s-%s (%s percentile)\n", 
						r, raid, boss, difficulty, percentile);
				String url = buildUrl(r, raid, boss, difficulty);
				BufferedReader br = getInput(url);
				Map data = extractContentTable(br);
				LuaWriter luaOut = new LuaWriter(r, raid, boss, difficulty);
				luaOut.writeLua(data);
			}
			
		}
		
		System.out.println("*** Done");
	}
	
	private static void saveToFile(BufferedReader br) throws IOException {
		
		System.out.println("Writing file...");
		
		// A read error stops the run, so a cut or stale copy is never read as the new page.
		try(PrintWriter out = new PrintWriter("content.txt")) {
			String input = "";
			int i = 0;

			// The whole stream is consumed here, which is why getInput reopens the saved file
			// afterwards.
			while((input=br.readLine()) != null) {
				out.println(input);
				i++;
			}
			System.out.println("Saved "+i+" lines.");
		}
		System.out.println("Done writing file");
		
	}
	
	private static Map<?, ?> extractContentTable(BufferedReader br) {
		
		Map<String, Map<String, Map<Integer, ArrayList<Integer>>>> 
		classes = new HashMap<>();
		
		System.out.println("Seaching for table start...");
		
		try {
			
			String input = "";
			
			boolean found = false;
			// Lines are ignored until one contains the summary-table class; the 17 lines after it
			// are discarded once, and later lines are scanned until one containing <script> ends
			// the table.
			while((input=br.readLine()) != null) {
				
				if(!input.contains("class=\"summary-table") && !found){
					continue;
				}
				
				// skip the table header lines
				if(!found) {
					for(int i=0; i<17; i++) {
						br.readLine();
					}
				}
				found = true;
				
				if(input.contains("<script>")) {
					break;
				}
				
				// A row is the next 15 lines read at fixed offsets: class at 1, spec at 2, item
				// level at 4, amounts at 7 and 14; the later cases rely on the earlier ones of the
				// same row having created their entries.
				if(input.contains("<tr>")) {
					
					String curClass = null;
					String curSpec = null;
					int curIlvl = 0;
					
					for(int i=0; i<15; i++) {
						
						input = br.readLine();
						// Removing all whitespace also joins multi-word names, so Death Knight is
						// stored as DeathKnight.
						input = input.replaceAll("\\s", ""); // remove whitespace
						// Splitting on tags keeps leading empty strings, e.g. <td><a>Mage</a></td>
						// yields ["", "", "Mage"], hence the s[2] and s[1] indices below.
						String[] s = input.split("\\<.*?\\>");
						
						if(!input.isEmpty() && s.length > 0) {
							
							switch(i) {
							// CLASS
							case 1:
								curClass = s[2];
								if(!classes.containsKey(curClass)) {
									classes.put(curClass, new HashMap<String, Map<Integer, ArrayList<Integer>>>());
								}
								break;
								
							// SPEC
							case 2:
								curSpec = s[2];
								if(!classes.get(curClass).containsKey(curSpec)) {
									classes.get(curClass).put(curSpec, new HashMap<Integer, ArrayList<Integer>>());
								}
								break;
								
							// average ilvl
							case 4:
								curIlvl = Integer.parseInt(s[1]);
								if(!classes.get(curClass).get(curSpec).containsKey(curIlvl)) {
									classes.get(curClass).get(curSpec).put(curIlvl, new ArrayList<Integer>());
								}
								break;
								
							// amounts, without thousands separators and decimals
							case 7:
							case 14:
								// Drops commas and a trailing fraction, so 12,345.6 becomes 12345;
								// repeated rows with the same class, spec and item level append to
								// one list.
								s[0] = s[0].replaceAll(",|(\\.\\d*?)$", "");
								classes.get(curClass).get(curSpec).get(curIlvl).add(Integer.parseInt(s[0]));
								break;
							}
						
						} // end if not empty
						
					} // end for loop
					
					if(debug) {
						System.out.printf("Added:\t%11s %13s ilvl: %d - %s \n", 
							curClass, curSpec, curIlvl, classes.get(curClass).get(curSpec).get(curIlvl).toString());
					}
					
				} // end if tr
				
			} // end while not null
			
			System.out.println("Done");
			br.close();
			
		} catch(IOException e) {
			// On a read error the entries gathered so far are still returned.
			e.printStackTrace();
		}
		
		return classes;
	}
	
	private static BufferedReader getInput(String url) throws IOException {
		
		BufferedReader br = null;
		
		// When live data is off, the content.txt left by an earlier run is reused for every boss
		// and role.
		if(useLiveData) {
			HttpsClient client = new HttpsClient(url);
			HttpsURLConnection con = client.getConnection();
			
			con.connect();
			br = new BufferedReader(new InputStreamReader(con.getInputStream()));
			
			saveToFile(br);
			br.close();
		}
		
		if((new File("content.txt")).isFile()) {
			br = new BufferedReader(new FileReader("content.txt"));
		} else {
			System.err.println("Unable to get file \"content.txt\"");
			System.err.println("Needs to get a new copy from WarcraftLogs");
			return null;
		}
		
		return br;
	}
	
	private static String buildUrl(Roles role, Constants raid, Constants boss, Constants diff) {
		// Only raid, role, boss, difficulty and percentile vary; for HPS on Uldir Taloc Heroic the
		// path begins 19/hps/2144/4, and TANK differs from DPS only by its Tanks label segment.
		return "https://www.warcraftlogs.com/zone/statistics/table/"
				+raid.num
				+"/"
				+role.metric
				+"/"
				+boss.num
				+"/"
				+diff.num
				+"/10"
				+"/1"
				+"/"+percentile
				+"/1"
				+"/14"
				+"/0"
				+"/"+role.label
				+"/Any"
				+"/All"
				+"/0"
				+"/amount"
				+"/scaled"
				+"/0"
				+"/-1"
				+"/?keystone=15";
	}
	
}
