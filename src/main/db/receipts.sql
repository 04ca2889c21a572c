-- The app's database, built into the asset receipts.sqlite by the Maven build (sqlite3).
-- Quantities below 0 are fractions: -((a-1)*10 + b) stands for a/b (Utils.getQuantityFromFraction),
-- so -2 is 1/2. MeasureID 0 is an ingredient counted without a measure.
PRAGMA user_version = 1;

CREATE TABLE Categories (ID INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT NOT NULL);
CREATE TABLE Receipts (ID INTEGER PRIMARY KEY AUTOINCREMENT, CategoryID INTEGER NOT NULL, Name TEXT NOT NULL,
	Description TEXT, PicturePath TEXT, SmallPicturePath TEXT, IsStepByStep INTEGER NOT NULL DEFAULT 0,
	Author TEXT, ReceiptURL TEXT);
CREATE TABLE ReceiptSteps (ID INTEGER PRIMARY KEY AUTOINCREMENT, ReceiptID INTEGER NOT NULL, StepNumber INTEGER NOT NULL,
	Text TEXT, PicturePaths TEXT);
CREATE TABLE Ingredients (ID INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT NOT NULL);
CREATE TABLE Measures (ID INTEGER PRIMARY KEY AUTOINCREMENT, InternationalNotation TEXT, Notation TEXT);
CREATE TABLE ReceiptComponents (ID INTEGER PRIMARY KEY AUTOINCREMENT, ReceiptID INTEGER NOT NULL, IngredientID INTEGER NOT NULL,
	Quantity INTEGER NOT NULL, MeasureID INTEGER NOT NULL DEFAULT 0);
CREATE TABLE ShoppingCart (ID INTEGER PRIMARY KEY AUTOINCREMENT, IngredientID INTEGER NOT NULL, MeasureID INTEGER NOT NULL DEFAULT 0,
	Quantity INTEGER NOT NULL, Status INTEGER NOT NULL DEFAULT 0);
CREATE TABLE Favourites (ReceiptID INTEGER NOT NULL);
CREATE TABLE Timers (ID INTEGER PRIMARY KEY AUTOINCREMENT, State INTEGER NOT NULL DEFAULT 0, Interval INTEGER NOT NULL,
	Start INTEGER NOT NULL, Name TEXT NOT NULL);

INSERT INTO Categories (ID, Name) VALUES
	(1, 'Soups'),
	(2, 'Sushi and rolls'),
	(3, 'Hot dishes');

INSERT INTO Measures (ID, InternationalNotation, Notation) VALUES
	(1, 'g', 'g'),
	(2, 'kg', 'kg'),
	(3, 'ml', 'ml'),
	(4, 'l', 'l'),
	(5, 'tbsp', 'tbsp'),
	(6, 'tsp', 'tsp'),
	(7, 'pinch', 'pinch'),
	(8, 'pcs', 'pcs');

INSERT INTO Ingredients (ID, Name) VALUES
	(1, 'Tofu'),
	(2, 'Miso paste'),
	(3, 'Wakame'),
	(4, 'Dashi'),
	(5, 'Rice'),
	(6, 'Nori'),
	(7, 'Salmon'),
	(8, 'Rice vinegar'),
	(9, 'Chicken'),
	(10, 'Soy sauce'),
	(11, 'Noodles'),
	(12, 'Egg'),
	(13, 'Shrimp'),
	(14, 'Flour'),
	(15, 'Green onion'),
	(16, 'Cucumber');

INSERT INTO Receipts (ID, CategoryID, Name, Description, PicturePath, SmallPicturePath, IsStepByStep, Author, ReceiptURL) VALUES
	(1, 1, 'Miso soup', 'A light soup of dashi and miso with tofu and wakame.', 'miso_soup.png', 'miso_soup.png', 1, '', ''),
	(2, 1, 'Ramen', 'Noodles in a rich broth with egg and green onion.', 'ramen.png', 'ramen_small.png', 0, '', ''),
	(3, 2, 'Maki rolls', 'Rice and cucumber rolled in nori.', 'maki.png', 'maki_small.png', 1, '', ''),
	(4, 2, 'Nigiri sushi', 'Hand-pressed rice topped with salmon.', 'nigiri.png', 'nigiri_small.png', 0, '', ''),
	(5, 3, 'Teriyaki chicken', 'Chicken glazed with soy sauce and rice vinegar.', 'teriyaki.png', 'teriyaki_small.png', 0, '', ''),
	(6, 3, 'Shrimp tempura', 'Shrimp fried in a light batter of flour and egg.', 'tempura.png', 'tempura_small.png', 0, '', '');

INSERT INTO ReceiptSteps (ReceiptID, StepNumber, Text, PicturePaths) VALUES
	(1, 1, 'Heat the dashi without boiling it.', 'miso_step1.png'),
	(1, 2, 'Stir in the miso paste.', 'miso_step2.png'),
	(1, 3, 'Add the tofu and wakame and serve.', 'miso_step3.png'),
	(3, 1, 'Spread the rice on a sheet of nori.', 'maki_step1.png'),
	(3, 2, 'Lay the cucumber on it, roll up and cut.', 'maki_step2.png');

INSERT INTO ReceiptComponents (ReceiptID, IngredientID, Quantity, MeasureID) VALUES
	(1, 4, 500, 3),
	(1, 2, 3, 5),
	(1, 1, 150, 1),
	(1, 3, -2, 5),
	(2, 11, 200, 1),
	(2, 12, 1, 0),
	(2, 15, 2, 8),
	(2, 10, 2, 5),
	(3, 5, 200, 1),
	(3, 6, 2, 8),
	(3, 16, -2, 8),
	(3, 8, 1, 5),
	(4, 5, 150, 1),
	(4, 7, 100, 1),
	(5, 9, 400, 1),
	(5, 10, 4, 5),
	(5, 8, 1, 5),
	(6, 13, 8, 8),
	(6, 14, 100, 1),
	(6, 12, 1, 0);
