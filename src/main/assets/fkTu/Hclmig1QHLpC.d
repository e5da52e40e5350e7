# Ad config: the MAX ad units and the promo catalogue used until the remote config answers.
# A value "disabled" turns that item off.
interstitial_unit=interstitial-unit-1
banner_unit=banner-unit-1
promo_json={"titles":"Star Runner|Cave Quest|Sky Pilot","images":"https://img.adconfig.example/promo/star.png|https://img.adconfig.example/promo/cave.png|undefined","links":"https://play.google.com/store/apps/details?id=com.example.starrunner|https://play.google.com/store/apps/details?id=com.example.cavequest|undefined","ids":"com.example.starrunner|com.example.cavequest|com.example.skypilot","extras":"undefined|undefined|undefined","others":"undefined|undefined|undefined","flags":"available|available|available"}
