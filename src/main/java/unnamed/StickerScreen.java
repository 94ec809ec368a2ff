/*
 * Drives a tabbed sticker browser: a bottom ButtonBar of five tabs picks a page type, and step
 * loads each tab's data for that page. tabsModel, which tab 0 loads, supplies the ids for tabs 1
 * to 3 and for filtering tab 4, and its tab urls label tabs 1 to 3. Tab 0 must therefore load
 * before the others. Picks go to the callback, and page holds the page shown or being loaded.
 */
package unnamed;

public final class StickerScreen extends AbstractTask implements ObjectSink {

	private ListPruner page;
	private ItemGroup stickerGroup;
	private boolean exitOnBack;
	private Callback callback;
	private StickerTabsModel tabsModel;
	// saved tabs are dropped only on the first load
	private static boolean tabsCleared = false;
	
	
	public StickerScreen(Callback callback, boolean exitOnBack) {
		Runtime.getRuntime().gc();
		this.exitOnBack = exitOnBack;
		this.callback = callback;
		Runtime.getRuntime().gc();
	}
	
	protected final void onBack() {
		try {
			//chi quay lai screen truoc khi dung exitOnBack 
			if (exitOnBack)
				Node.goBack();
			else if (callback != null)
				callback.onResult(null);
			
			
		} catch (Exception e) { }
	}
	
	/**
	 * tabsModel is kept even on a full destroy.
	 */
	protected final void onDestroy(boolean full) {
		if (full) {
			SpriteFactory.clearCache();
			stickerGroup = null;
			callback = null;
			page = null;
		}
	}
		
		
	protected final void doWork() {
		// Keeps the current page only if it is already a grid.
		if (page == null || !(page instanceof IconGridScreen))page = new IconGridScreen(this);
		show(page);
	}

	
	public final void notifyListener(Emoticon sticker) {
 		if (callback != null) callback.onResult(sticker);
 	}
		
		/**
		 * With modify, ShareCallback and ResetCallback2 are handed to dispatch; without it, the
		 * entry goes straight to the callback.
		 */
		public final void onPickSticker(TitledEntry entry, boolean modify) {
			if (modify) {
				dispatch(null, new ShareCallback(this, entry), new ResetCallback2(this), null, null, null, null, false, (byte) 0, (byte) 2);
			} else {
				if (callback != null) callback.onResult(entry);
			}
			
		}

		public final ScreenBase currentStep() {
			return page;
		}

		@Override
		
		protected final Object step(byte login, Object params) {
			
			// params carries the tab index as an Integer. login 0 loads a tab, login 1 reloads the
			// model and the first tab, and any other value returns null.
			int tabIndex = 0;
			if (params != null) tabIndex = (Integer) params;
			ItemGroup stickerList = null;
			Runtime.getRuntime().gc();
			if (login == 0) {
				//xet tab khi an
				if (tabIndex == 4) {
					SpriteFactory.clearCache();
					StorePacksTask task = new StorePacksTask(tabsModel);
					task.disableStore();
					ItemGroup group = new ItemGroup(task.getSuffix());
					group.enableExtended();
					// Tab 4: a task result of 3 loads the group from its saved record; any other
					// result saves it.
					if (task.run(group) == 3) {
						group.load();
					} else {
						group.touchAndSave();
					}
					stickerGroup = group;
					// Loc bo nhung Item da them vao tab
					stickerList = stickerGroup;
			        if(stickerList!=null&& tabsModel!=null){
			        	try {
			        	ObjectList list_tmp= new ObjectList(3);
			        		// An item is dropped when its title equals any non-null id. Matches
			        		// are gathered first and removed afterwards, so this index loop is not
			        		// disturbed. For ids {a, null, c} and items a, b, c, only b remains.
			        		for (int i = 0; i < stickerList.getItems().size(); i++) {
			        			for (int j = 0; j < tabsModel.getIds().length; j++) {
									if(tabsModel.getIds()[j]!=null&&tabsModel.getIds()[j].equals(((LabeledEntry)stickerList.getItems().get(i)).getTitle())) {
										list_tmp.add( stickerList.getItems().get(i));
										break;
									}
								}
							}
			        		if(list_tmp.size()>0){
			        		for (int i = 0; i < list_tmp.size(); i++) {
			        			stickerList.getItems().remove(list_tmp.get(i));
							}
			        	}
						} catch (Exception e) {}
			
					}
			
					return stickerGroup;
					
				} else if (tabIndex == 0) {
						StickerTabsTask tabsTask = new StickerTabsTask();
						StickerTabsModel model = new StickerTabsModel(tabsTask.getSuffix());
						// The flag is static, so the saved tab record is removed only the first
						// time any instance loads tab 0. This branch stores tabsModel, and step
						// then returns null.
						if (!tabsCleared) {
							//lan dau tien
							tabsCleared=true;
							model.remove();
						}

						tabsTask.run(model);
						tabsModel = (StickerTabsModel) tabsTask.getCurrentRecord();
				} else if (tabIndex > 0 && tabIndex <= 3) {
						//lay ve danh sach icon
						SpriteFactory.clearCache();
						// Tabs 1 to 3 use ids 0 to 2; for example, tab 2 loads the icon list of id
						// 1.
						StickerListTask iconsTask = new StickerListTask(tabIndex - 1, tabsModel.getIds()[tabIndex - 1]);
						iconsTask.setCursors(tabsModel.getIds());
						
						PersistentRecord iconsModel = new ItemGroup(iconsTask.getSuffix());
						iconsTask.run(iconsModel);
						stickerGroup = (ItemGroup) iconsTask.getCurrentRecord();
						stickerList = stickerGroup;
						return stickerList;
				} else 
					return null;
				
		}else if (login == 1) {
			// Remembers the third tab id, reloads the model with storage off, and reloads the
			// icons of id 0. It then deletes the sticker_list_ record of the remembered id. If the
			// model has no ids, stickerGroup keeps its earlier value.
			int tab4Row5=0;
			String cursorTab4=null;
			try {
				cursorTab4=tabsModel.getIds()[2];	
			}catch (Exception e) {}
			StickerTabsTask tabsTask = new StickerTabsTask();
			tabsTask.disableStore();
			StickerTabsModel model = new StickerTabsModel(tabsTask.getSuffix());
			tabsTask.run(model);
			tabsModel = (StickerTabsModel) tabsTask.getCurrentRecord();
			if(tabsModel!=null&& tabsModel.getIds()!=null && tabsModel.getIds().length!=0){
				StickerListTask iconsTask = new StickerListTask(tab4Row5, tabsModel.getIds()[tab4Row5]);
				PersistentRecord iconsModel = new ItemGroup(iconsTask.getSuffix());
				iconsTask.run(iconsModel);
				stickerGroup = (ItemGroup) iconsTask.getCurrentRecord();	
			}
			if(cursorTab4!=null&& cursorTab4.length()>0){
				ItemGroup rs=new ItemGroup("sticker_list_"+(cursorTab4));
				rs.remove();
			}
			
	        return stickerGroup;	
		}	

		return null;
	}
	

		
	/**
	 * Tabs 0 and 4 get blank labels, and tabs 1 to 3 take urls 0 to 2, with null or missing
	 * entries left blank. super.list must already be the ButtonBar built by onStart.
	 */
	protected final void execute() {
		String[] labels=new String[5];
		labels[0] = "";
		if(tabsModel!=null&& tabsModel.getTabUrls()!=null){
			try {labels[1] = tabsModel.getTabUrls()[0]!=null ? tabsModel.getTabUrls()[0] : "";} catch (Exception e) {
				labels[1]="";
			}
			try {labels[2] = tabsModel.getTabUrls()[1]!=null ? tabsModel.getTabUrls()[1] : "";} catch (Exception e) {
				labels[2]="";
			}
			try {labels[3] = tabsModel.getTabUrls()[2]!=null ? tabsModel.getTabUrls()[2] : "";} catch (Exception e) {
				labels[3]="";
			}
			
			
		}
		else { labels[1]="";
			   labels[2]="";
			   labels[3]="";
		}
		labels[4] = "";
		((ButtonBar) super.list).setLabels(labels);
	}
	
	
	/**
	 * Builds a strip from two small circle sprites of different colours, passing the same sprite
	 * first and third to setImages.
	 */
	public static TiledStrip createGradient(final int height) {
		final TiledStrip strip = new TiledStrip(height);
		final Drawable sprite0 = SpriteFactory.createCircle(-13465601, 4);
		final Drawable sprite1 = SpriteFactory.createCircle(-3092272, 4);
		strip.setImages(sprite1, sprite0, sprite1, 8);
		return strip;
	}

	
	protected final void onStart() {
		super.onStart();
		// The menu is built only once and reused on later starts.
		if (super.list == null) super.list = buildMenu();
		setList(super.list);
	}

	
	protected final void onSelectionChanged() {
		Runtime.getRuntime().gc();
		 page = new IconGridScreen(this);
		loadItem(page, 0);
	}

	
	/**
	 * The tab index picks the page type: 0 a grid, 4 a list (the only case where gift is true),
	 * and 1 to 3 a pager. A strip is shown while loadItem loads the tab.
	 */
	public final void accept(final Object source) {
		if (source instanceof Item) {
			SpriteFactory.clearCache();
			boolean gift = false;
			final Item menuItem = (Item) source;
			if (menuItem.getIndex2() == 4) gift = true;
			show(new ProgressBar(BaseMidlet.displayCanvas.getWidth(), ActionBarLayout.getBarHeight()
					- 38));
			if (menuItem.getIndex2() == 0) {				
				page = new IconGridScreen(this);
			} else if (menuItem.getIndex2() == 4) {
				 page= new ItemListScreen2(this, gift);
			} else {
				page = new ItemPagerScreen(this, gift);
			}
			Runtime.getRuntime().gc();
			loadItem(page, menuItem.getIndex2());
		}
	}

	/**
	 * Uses the same labels as execute, sized like a 38-pixel-high block as wide as the display.
	 */
	private ItemSelector buildMenu() {
	    String[] items=new String[5];
		items[0] = "";
		if(tabsModel!=null&& tabsModel.getTabUrls()!=null){
			try {items[1] = tabsModel.getTabUrls()[0]!=null ? tabsModel.getTabUrls()[0] : "";} catch (Exception e) {
				items[1]="";
			}
			try {items[2] = tabsModel.getTabUrls()[1]!=null ? tabsModel.getTabUrls()[1] : "";} catch (Exception e) {
				items[2]="";
			}
			try {items[3] = tabsModel.getTabUrls()[2]!=null ? tabsModel.getTabUrls()[2] : "";} catch (Exception e) {
				items[3]="";
			}
			
		}
		else { items[1]="";
			   items[2]="";
			   items[3]="";
		}
		items[4] = "";
		Drawable sprite=SpriteFactory.createColorBlock(-921360, BaseMidlet.displayCanvas.getWidth(), 38);
		return new ButtonBar(this,items,sprite.getWidth2(),sprite.getHeight2());
	}

	static StickerTabsModel getTabsModel(StickerScreen screen) {
		return screen.tabsModel;
	}

	static ListPruner setPage(StickerScreen screen, ListPruner page) {
		screen.page = page;
		return page;
	}

	static ListPruner getPage(StickerScreen screen) {
		return screen.page;
	}

}
