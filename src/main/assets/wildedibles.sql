CREATE TABLE main (plantId INTEGER PRIMARY KEY, title TEXT NOT NULL DEFAULT '', scientificName TEXT NOT NULL DEFAULT '', commonNames TEXT NOT NULL DEFAULT '', poisonousLookalikes TEXT NOT NULL DEFAULT '', poisonousLookalikesAssociated TEXT NOT NULL DEFAULT '', habitat TEXT NOT NULL DEFAULT '', "range" TEXT NOT NULL DEFAULT '', howToSpot TEXT NOT NULL DEFAULT '', placeOfOrigin TEXT NOT NULL DEFAULT '', season TEXT NOT NULL DEFAULT '', generalInfo TEXT NOT NULL DEFAULT '', harvesting TEXT NOT NULL DEFAULT '', nutrition TEXT NOT NULL DEFAULT '', medicinalUses TEXT NOT NULL DEFAULT '', cooking TEXT NOT NULL DEFAULT '', cautions TEXT NOT NULL DEFAULT '', positiveId TEXT NOT NULL DEFAULT '', similarPlants TEXT NOT NULL DEFAULT '', similarPlantsAssociated TEXT NOT NULL DEFAULT '', cultivation TEXT NOT NULL DEFAULT '', status TEXT NOT NULL DEFAULT '', poisonous TEXT NOT NULL DEFAULT '0');
CREATE TABLE images (imageId INTEGER PRIMARY KEY, plantId INTEGER NOT NULL, title TEXT NOT NULL DEFAULT '', caption TEXT NOT NULL DEFAULT '');
CREATE TABLE poisonous_lookalikes (plantId INTEGER NOT NULL, poisonPlantId INTEGER NOT NULL);
CREATE TABLE similar_plants (plantId INTEGER NOT NULL, similarPlantId INTEGER NOT NULL);
CREATE TABLE recipes (title TEXT NOT NULL DEFAULT '', description TEXT NOT NULL DEFAULT '', ingredients TEXT NOT NULL DEFAULT '', directions TEXT NOT NULL DEFAULT '', servings TEXT NOT NULL DEFAULT '', time TEXT NOT NULL DEFAULT '', plants TEXT NOT NULL DEFAULT '');
CREATE TABLE general_info (page_number INTEGER PRIMARY KEY, title TEXT NOT NULL DEFAULT '', content TEXT NOT NULL DEFAULT '');
CREATE TABLE my_notes (rowId INTEGER PRIMARY KEY, notepad TEXT NOT NULL DEFAULT '');
INSERT INTO main VALUES
(904, 'Dandelion', '<i>Taraxacum officinale</i>', 'Lion''s tooth, <i>blowball</i>', '', '', 'Lawns, fields and roadsides', 'Throughout the Northeast', 'Toothed leaves in a flat rosette', 'Europe', 'Early spring to late fall', 'One of the best known wild greens.<br />Every part is edible.', 'Pick young leaves before the plant flowers.', 'Rich in vitamins A and C.', 'A mild diuretic.', 'Boil older leaves in two changes of water.', 'Avoid lawns treated with chemicals.', 'Hollow, leafless flower stalk with milky sap.', 'Garlic Mustard', '931', '<i>Easily grown</i> from seed.', 'Common weed', '0'),
(919, 'Wild Carrot', '<i>Daucus carota</i>', 'Queen Anne''s lace', 'Water Hemlock', '3108', 'Dry fields and waste places', 'Northeast and beyond', 'Flat white flower umbel', 'Europe', 'Summer', 'The ancestor of the garden carrot.', 'Dig the root of the first-year rosette.', 'Source of beta carotene.', '', 'Cook the tough root in soups.', 'Never eat a carrot relative unless sure of its identity.', 'Hairy stem and a carrot smell.', '', '', 'Sow seed in fall.', 'Common', '0'),
(931, 'Mustard, Garlic', '<i>Alliaria petiolata</i>', 'Garlic mustard, <i>hedge garlic</i>', '', '', 'Shady woods and edges', 'West, Midwest and Northeast', 'Heart-shaped leaves that smell of garlic', 'Europe', 'Spring', 'An invasive plant: pick all you like.', 'Gather leaves all year.', 'High in vitamin A.', '', 'Use raw in salads or cook as a potherb.', '', 'Garlic smell when crushed.', '', '', 'Not to be planted: it spreads.', 'Invasive', '0'),
(10021, 'Miner''s Lettuce', '<i>Claytonia perfoliata</i>', 'Winter purslane', '', '', 'Moist shade', 'West Coast', 'Round leaf pierced by the stem', 'Western North America', 'Late winter to spring', 'Eaten by miners for its vitamin C.', 'Snip the leaves and stems.', 'Vitamin C.', '', 'Eat raw.', '', 'Flower stalk grows through a round leaf.', 'Dandelion', '904', 'Grows well in cool gardens.', 'Native', '0'),
(10054, 'Prickly Pear', '<i>Opuntia</i> species', 'Nopales, tuna', '', '', 'Deserts and dry slopes', 'Southwest and West Coast', 'Flat spiny pads', 'Americas', 'Summer to fall', 'Pads and fruit are both eaten.', 'Use tongs and burn off the spines.', 'Fiber and vitamin C.', 'Used for blood sugar.', 'Grill the pads.', 'Remove the tiny glochids.', 'Jointed flat pads.', '', '', '', '', '0'),
(3108, 'Water Hemlock', '<i>Cicuta maculata</i>', 'Spotted cowbane', '', '', 'Wet meadows and stream banks', 'Midwest', 'Purple-streaked stem', 'North America', 'Summer', 'The most poisonous plant in North America.', '', '', '', '', 'Deadly: every part is poisonous.', 'Chambered root with yellow oily sap.', 'Wild Carrot', '919', '', 'Native', '1');
INSERT INTO images VALUES
(916, 904, 'Dandelion <i>rosette</i>', 'Leaves in a flat rosette.<br />Note the teeth.'),
(917, 904, 'Dandelion flower', 'A bright yellow head.'),
(927, 919, 'Wild Carrot umbel', 'The white flower cluster.'),
(928, 919, 'Wild Carrot stem', 'Hairy and without spots.'),
(929, 919, 'Wild Carrot root', 'A thin <i>white</i> root.');
INSERT INTO poisonous_lookalikes VALUES (919, 3108), (919, 1062);
INSERT INTO similar_plants VALUES (904, 931), (904, 1062);
INSERT INTO recipes VALUES
('Garlic Mustard Pesto', 'A sharp green sauce.', 'Two cups garlic mustard leaves<br />Half a cup olive oil<br />A handful of nuts', 'Blend everything until smooth.', 'Serves 4', '10 minutes', 'Garlic Mustard'),
('Miner''s Lettuce Salad', 'A spring salad.', 'Four cups miner''s lettuce<br />Lemon juice', 'Toss the leaves with the juice.', 'Serves 2', '5 minutes', 'Miner''s Lettuce');
INSERT INTO general_info VALUES
(1, 'Welcome', 'This guide shows <i>wild</i> plants you can eat.<br />Open the drawer to search.'),
(2, 'Safety First', 'Never eat a plant you cannot name for sure.'),
(3, 'Poisonous Lookalikes', 'Many edible plants have deadly twins.'),
(4, 'Harvesting', 'Take only what you need.'),
(5, 'Where to Look', 'Fields, woods and even city parks.'),
(6, 'Pollution', 'Avoid roadsides and sprayed lawns.'),
(7, 'Seasons', 'Each plant has its best season.'),
(8, 'Leaves', 'Young leaves are the most tender.'),
(9, 'Roots', 'Dig roots in fall or early spring.'),
(10, 'Flowers', 'Many flowers make good fritters.'),
(11, 'Fruit', 'Berries ripen from summer to fall.'),
(12, 'Nuts', 'Gather nuts after the first frost.'),
(13, 'Cooking', 'Boiling tames bitter greens.'),
(14, 'Preserving', 'Dry or freeze what you cannot eat.'),
(15, 'Tools', 'A knife, a bag and a field guide.'),
(16, 'The Law', 'Ask before you forage on private land.'),
(17, 'Allergies', 'Try a little of a new food first.'),
(18, 'Further Reading', 'Keep learning with a local expert.');
INSERT INTO my_notes VALUES (0, '');
