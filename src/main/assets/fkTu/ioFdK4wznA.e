# Billing config (java.util.Properties, UTF-8): the MAX rewarded unit, the Play licence key and the
# product keys the game asks for, each mapped to its store product id.
# No licence key ships: the billing stand-in checks none, and a real build puts the Play key here.
license_key=
rewarded_unit=rewarded-unit-1
coins_small=coins.small
coins_large=coins.large
