package com.welnovan.serixa;

public class Site {
	

	
	/**
	 * Four titles, in the same order as the four addresses in TabUrls.
	 */
	static String TabTitles[] = new String[] {
	
		
		"Mas vistas",		
		"Series Recomendadas",	
		"Listado de Series",
		"Generos"		

	};
	
	
	static String PageTitles[] = new String[] {
	
		"1",		
		"2",		

		"3",
		"4",
		"5",
		"6"		
	};
	
	
	/**
	 * Six values stepping by 25, as many as PageTitles and IndexPages hold.
	 */
	public static String VotePages[] = new String[] {

		"0",		
		"25",
		"50",
		"75",
		"100",	
		"125"		
	};
	
	public static String IndexPages[] = new String[] {

		"/0",		
		"/100",
		"/200",
		"/300",
		"/400",
		"/500"		
	};
	
	public static String TabUrls[] = new String[] {
	
		"http://www.seriesyonkis.com/series-mas-vistas",
		"http://www.seriesyonkis.sx/series-recomendadas",
	    "http://www.seriesyonkis.sx",	
	    "http://www.seriesyonkis.com/lista-de-generos"
	};	

}
